package com.calvario.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.weex.HdHWeexModule;
import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A Weex page in its container activity, sending bridge calls through the app's Weex module as
 * the engine does, with the page's instance (whose context is the activity).
 */
public class WeexPage {

    public final WeexContainerActivity activity;
    public final HdHWeexModule module = new HdHWeexModule();

    public WeexPage() {
        this(pageIntent());
    }

    /** The page that the intent opens, as the app's router started it. */
    public WeexPage(Intent intent) {
        activity = Robolectric.buildActivity(WeexContainerActivity.class, intent).setup().get();
        module.mWXSDKInstance = activity.weexInstance;
    }

    private static Intent pageIntent() {
        File bundle = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.js");
        try (FileWriter writer = new FileWriter(bundle)) {
            writer.write("// a page");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexContainerActivity.class);
        intent.putExtra("extra_url", "file://" + bundle.getPath());
        return intent;
    }

    /** Sends one call; the list collects every reply the page gets for it, now or later. */
    public List<JSONObject> call(String domain, String method, String params) {
        List<JSONObject> replies = call(module, domain, method, params);
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    /** Sends one call through the app's Weex module as the engine does, without running the looper. */
    public static List<JSONObject> call(HdHWeexModule module, String domain, String method, String params) {
        HdHWeexModule.WeexData data = new HdHWeexModule.WeexData();
        data.domain = domain;
        data.method = method;
        data.params = params;
        final List<JSONObject> replies = new ArrayList<>();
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
}
