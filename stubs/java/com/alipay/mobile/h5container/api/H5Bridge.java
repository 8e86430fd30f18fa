// Stand-in for the mPaaS Nebula H5 container, which is not served: the page's bridge. Events from
// the page go to the plugins (sendToNative); native events go to the page as DOM events.
package com.alipay.mobile.h5container.api;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Bridge {

    private final H5Page page;
    private final H5PluginManager pluginManager;

    H5Bridge(H5Page page, H5PluginManager pluginManager) {
        this.page = page;
        this.pluginManager = pluginManager;
    }

    /**
     * A call from the page: the plugins get the event, and the result goes to context.
     */
    public boolean sendToNative(H5Event event, H5BridgeContext context) {
        return pluginManager.dispatch(event, context);
    }

    /**
     * Fires a DOM event named action on the page's document, with param as its data.
     */
    public void sendDataWarpToWeb(String action, JSONObject param, ValueCallback<String> callback) {
        String script = "(function(){var e=document.createEvent('Events');e.initEvent("
                + JSON.toJSONString(action) + ",false,false);e.data="
                + (param == null ? "{}" : param.toJSONString()) + ";document.dispatchEvent(e);})()";
        page.getWebView().evaluateJavascript(script, callback);
    }
}
