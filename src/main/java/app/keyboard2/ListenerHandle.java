/*
 * Undo token: unregister removes the registration that produced it.
 */
package app.keyboard2;

public interface ListenerHandle {
    void unregister();
}
