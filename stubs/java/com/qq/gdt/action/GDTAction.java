// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action), which is not served: it reports app
// events to an ad platform. Here the events are kept in memory and written to the log instead.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    private static final String TAG = "GDTAction";

    private static String userActionSetId;
    private static String appId;
    private static String userUniqueId;
    private static final List<String> actions = new ArrayList<>();

    public static synchronized void init(Context context, String userActionSetId, String appSecretKey, String appId) {
        GDTAction.userActionSetId = userActionSetId;
        GDTAction.appId = appId;
    }

    public static synchronized void setUserUniqueId(String userUniqueId) {
        GDTAction.userUniqueId = userUniqueId;
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static synchronized void logAction(String actionType, JSONObject params) {
        String entry = actionType + (params == null ? "" : " " + params) + " user=" + userUniqueId + " app=" + appId;
        actions.add(entry);
        Log.i(TAG, entry);
    }
}
