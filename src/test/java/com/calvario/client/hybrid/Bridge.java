package com.calvario.client.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.weex.HdHWeexModule;
import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Weex page open in its container that calls the JS bridge module the app registered
 * ("HdHWeexModule") and collects every reply it gets.
 */
class Bridge {

    final WeexContainerActivity page;
    final HdHWeexModule module = new HdHWeexModule();

    Bridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexContainerActivity.class);
        intent.putExtra("extra_url", "http://127.0.0.1:1/page.js");
        page = Robolectric.buildActivity(WeexContainerActivity.class, intent).setup().get();
        module.mWXSDKInstance = page.weexInstance != null ? page.weexInstance : new WXSDKInstance(page);
    }

    /** Sends "domain.method" with params; every reply (also later ones) lands in the list. */
    List<JSONObject> send(String domain, String method, String params) {
        final List<JSONObject> replies = new ArrayList<>();
        HdHWeexModule.WeexData data = new HdHWeexModule.WeexData();
        data.domain = domain;
        data.method = method;
        data.params = params;
        module.invoke(data, new JSCallback() {
            @Override
            public void invoke(Object o) {
                replies.add(JSON.parseObject(JSON.toJSONString(o)));
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
                replies.add(JSON.parseObject(JSON.toJSONString(o)));
            }
        });
        return replies;
    }

    /** The one reply a call gave at once. */
    JSONObject call(String domain, String method, String params) {
        List<JSONObject> replies = send(domain, method, params);
        return replies.isEmpty() ? null : replies.get(0);
    }
}
