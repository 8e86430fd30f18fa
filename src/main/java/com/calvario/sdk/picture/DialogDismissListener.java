/*
 * Handles dialog dismissal for PictureSelectorActivity: cancels its pending runnable, schedules
 * DelayedCallback to stop playback of path 30 ms later, then dismisses the activity's own dialog
 * if it still shows, logging any failure.
 */
package com.calvario.sdk.picture;

import android.content.DialogInterface;
import android.os.Handler;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PictureSelectorActivity activity;
    public final String path;

    public DialogDismissListener(PictureSelectorActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.runnable);
        }
        // new Handler() binds to the calling thread's looper.
        new Handler().postDelayed(new DelayedCallback(this), 30L);
        try {
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
