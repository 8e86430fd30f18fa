// Stand-in for the mPaaS MAS logger (MPLogger), which is not served: keeps the user, channel and
// device ids and writes errors to android.util.Log.
package com.mpaas.mas.adapter.api;

import android.util.Log;

public class MPLogger {

    private static volatile String userId;
    private static volatile String channelId;
    private static volatile String deviceId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
