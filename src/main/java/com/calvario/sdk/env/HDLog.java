package com.calvario.sdk.env;

import android.util.Log;

/**
 * SDK log output; messages are printed only in a debug build.
 */
public class HDLog {
    public static final String TAG = "HDLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (HDBaseConfig.getInstance().isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
