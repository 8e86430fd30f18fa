// Stand-in for the mPaaS Nebula H5 container, which is not served: whoever sent an event to the
// native side gets its JSON result through this.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {

    void sendBridgeResult(JSONObject result);

    void sendBridgeResultWithCallbackKept(JSONObject result);
}
