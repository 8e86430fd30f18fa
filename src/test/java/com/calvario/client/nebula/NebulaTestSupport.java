package com.calvario.client.nebula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

import org.robolectric.Robolectric;

/**
 * Opens H5 pages as the app does (a router call from a screen) and sends the bridge calls a page
 * sends through the Nebula container.
 */
public class NebulaTestSupport {

    /** A screen of the app that routes to the next page. */
    public static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Creates and shows the activity the screen started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static H5Page topPage() {
        H5Service h5Service = H5Utils.findServiceByInterface(H5Service.class.getName());
        return h5Service.getTopH5Page();
    }

    /** AlipayJSBridge.call('invoke', {domain, method, params}) from the page; returns the reply. */
    public static JSONObject invoke(H5Page page, String domain, String method, String params) {
        JSONObject call = new JSONObject();
        call.put("domain", domain);
        call.put("method", method);
        call.put("params", params);
        final JSONObject[] result = new JSONObject[1];
        page.getBridge().sendToNative(new H5Event("invoke", call, page), new H5BridgeContext() {
            @Override
            public void sendBridgeResult(JSONObject reply) {
                result[0] = reply;
            }

            @Override
            public void sendBridgeResultWithCallbackKept(JSONObject reply) {
                result[0] = reply;
            }
        });
        return result[0];
    }

    /** Waits (real time) for a condition set by an EventBus background subscriber. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
