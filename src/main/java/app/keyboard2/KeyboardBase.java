/*
 * Empty marker interface that KeyboardManager extends; it declares nothing.
 */
package app.keyboard2;

public interface KeyboardBase {
}
