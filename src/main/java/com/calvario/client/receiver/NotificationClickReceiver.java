/*
 * Handles a notification click by reading a JSON PushInfo from the PUSH_INFO string extra, parsing
 * it with fastjson and passing it to PushRouter.routePush with false as its last argument. A null
 * intent, a missing extra or an empty string ends the call with nothing routed.
 */
package com.calvario.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.manager.PushRouter;

import com.alibaba.fastjson.JSON;
import com.calvario.client.model.PushInfo;

/**
 * 点消息通知事件接收
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Key names kept for push payloads; onReceive itself reads none of them, only PUSH_INFO.
     */
    public static final String typeKey = "type";
    public static final String urlKey = "url";
    public static final String urlOfAndroidKey = "urlOfAndroid";
    public static final String notifyRecordIdKey = "notifyRecordId";
    /**
     * Overwritten with the context of each broadcast received.
     */
    public Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("PUSH_INFO")) {
            String pushInfoStr = intent.getStringExtra("PUSH_INFO");
            if (TextUtils.isEmpty(pushInfoStr)) {
                return;
            }
            // Parsing sits outside the try, so a parse exception propagates out of onReceive; only
            // routing errors are caught and printed below.
            PushInfo pushInfo = JSON.parseObject(pushInfoStr, PushInfo.class);

            try {
                PushRouter.getInstance().routePush(context, pushInfo, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
