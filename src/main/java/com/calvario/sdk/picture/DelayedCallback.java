/*
 * Runs later via a Handler, telling the listener's activity to stop playback of the listener's
 * path.
 */
package com.calvario.sdk.picture;

public class DelayedCallback implements Runnable {
    public final DialogDismissListener listener;

    public DelayedCallback(DialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.stopPlayback(listener.path);
    }

}
