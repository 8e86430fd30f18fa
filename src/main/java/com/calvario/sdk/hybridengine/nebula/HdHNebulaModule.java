/*
 * Nebula plugin that listens for the "invoke" bridge action, builds an HdHNebulaContext from the
 * event's domain, method, params and optional opts, attaches the bridge context for replies, and
 * passes it to HdHybridEngineer.process. Other actions fall through to the superclass.
 */
package com.calvario.sdk.hybridengine.nebula;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.calvario.sdk.hybridengine.HdHybridEngineer;

/**
 * Nebula协议入口函数
 */

public class HdHNebulaModule extends H5SimplePlugin {

    public static final String INVOKE = "invoke";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registering the action here is what routes invoke events to handleEvent.
        filter.addAction(INVOKE);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (event.getAction().equals(INVOKE)) {
            JSONObject params = event.getParam();
            String domain = params.getString("domain");
            String method = params.getString("method");
            String paramsJson = params.getString("params");
            String opts = params.getString("opts");
            HdHNebulaContext hybridContext = new HdHNebulaContext(event.getActivity(), domain, method, paramsJson);
            if (!TextUtils.isEmpty(opts)) {
                hybridContext.setOptions(opts);
            }
            // Attached before process so that even a synchronous result can reach the page.
            hybridContext.setH5BridgeContext(bridgeContext);
            HdHybridEngineer.process(hybridContext);
            // Returning true marks the event handled; the reply comes later through the context's
            // callbacks.
            return true;
        }

        return super.handleEvent(event, bridgeContext);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
