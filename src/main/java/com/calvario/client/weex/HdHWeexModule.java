/*
 * Exposes one Weex JS method, invoke, which turns a page's call into an HdHWeexContext and hands
 * it to HdHybridEngineer.process. Each context is kept in contextArrayList until the activity is
 * destroyed. The JS callback is attached before processing so that results can reach the page.
 */
package com.calvario.client.weex;

import android.text.TextUtils;

import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Func:    weex与native交互module
 */
public class HdHWeexModule extends WXModule {

    /**
     * Holds every context created by invoke until onActivityDestroy clears it.
     */
    public ArrayList<HdHWeexContext> contextArrayList = new ArrayList<>();

    @JSMethod
    public void invoke(WeexData data, JSCallback jsCallback) {
        try {
            // An exception from building or processing is only printed by the outer catch, and
            // this method sends nothing to the callback in that case.
            HdHWeexContext context = new HdHWeexContext(mWXSDKInstance.getContext(),data.domain, data.method, data.params);
            if(!TextUtils.isEmpty(data.opts)) {
                context.setOptions(data.opts);
            }

            try {
                // Numeric instance ids are offset by PageIdDef.WEEX, so instance "3" gives WEEX +
                // 3; a non-numeric id falls back to the raw string.
                context.setPageId(String.valueOf(BaseConstant.PageIdDef.WEEX + Integer.valueOf(mWXSDKInstance.getInstanceId())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                context.setPageId(mWXSDKInstance.getInstanceId());
            }

            contextArrayList.add(context);
            // Set before process so that a result produced during processing can be delivered.
            context.setJSCallback(jsCallback);
            HdHybridEngineer.process(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        contextArrayList.clear();
    }

    /**
     * Bean that Weex fills from the JS argument; opts is optional and is only applied when
     * non-empty.
     */
    public static class WeexData implements Serializable {
        public String domain;
        public String method;
        public String params;
        public String opts;
    }
}
