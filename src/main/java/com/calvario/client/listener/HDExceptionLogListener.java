package com.calvario.client.listener;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.env.interfaces.HDLogListener;

/**
 * Sends the SDK's logs to SLS: the type becomes the event name, tag and message go in the data.
 */
public class HDExceptionLogListener implements HDLogListener {

    @Override
    public void log(String type, String tag, String message) {
        JSONObject data = new JSONObject();
        data.put("tag", tag);
        data.put("message", message);
        SLSLogManager.getInstance().log(type, "android_log", data);
    }

    @Override
    public void log(String type, String tag, JSONObject message) {
        JSONObject data = new JSONObject();
        data.put("tag", tag);
        data.put("message", message);
        SLSLogManager.getInstance().log(type, "android_log", data);
    }
}
