/*
 * Receives true when the keyboard opens and false when it closes.
 */
package app.keyboard2;

public interface KeyboardStateListener {
    void onStateChanged(boolean open);
}
