/*
 * Sends each log line to the crash reporter and, wrapped in a JSON object under the key "message",
 * to a remote log store keyed by tag and topic.
 */
package app.logging;

import app.crash.CrashReporter;
import sdk.core.SdkCore;
import sdk.core.callback.LogPrinter;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.aliyun.log.SLSLogManager;

/**
 * Log printer for remote logging.
 */
public class RemoteLogger implements LogPrinter {

    @Override
    public void log(String tag, String topic, String msg) {
        // In SDK debug mode the line goes nowhere: it is neither reported nor uploaded.
        if (SdkCore.getInstance().isDebug()) return;
        CrashReporter.getInstance().reportException(msg);
        JSONObject extras = new JSONObject();
        extras.put("message", msg);
        SLSLogManager.getInstance().log(tag, topic, extras);
    }

}
