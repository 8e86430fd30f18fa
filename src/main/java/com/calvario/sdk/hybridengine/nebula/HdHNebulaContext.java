/*
 * Carries one Nebula bridge call (activity, domain, method, params) and returns its outcome
 * through the H5BridgeContext attached after construction; every callback does nothing while that
 * context is null.
 */
package com.calvario.sdk.hybridengine.nebula;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.base.AbsHdHybridContext;

/**
 * Nebula平台的混合调用上下文实现
 */

public class HdHNebulaContext extends AbsHdHybridContext {

    public H5BridgeContext mH5BridgeContext;

    public HdHNebulaContext(Activity activity, String domain, String method, String params) {
        super(activity, domain, method, params);
    }

    @Override
    public int getPlatform() {
        return BaseConstant.Platform.NEBULA;
    }

    @Override
    public void onSuccess(String paramStrJson) {
        if (mH5BridgeContext != null) {
            // getSuccessResponse from the base class wraps the payload into the response object
            // the page receives.
            JSONObject jsonObject = getSuccessResponse(paramStrJson);
            mH5BridgeContext.sendBridgeResult(jsonObject);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        if (mH5BridgeContext != null) {
            JSONObject jsonObject = getFailResponse(code, msg);
            mH5BridgeContext.sendBridgeResult(jsonObject);
        }
    }

    @Override
    public void onSuccessAndKeepAlive(String paramStrJson) {
        if (mH5BridgeContext != null) {
            JSONObject jsonObject = getSuccessResponse(paramStrJson);
            // Sends while keeping the page callback open, so later results, such as channel
            // messages NotifyDataManager posts, reach the same callback.
            mH5BridgeContext.sendBridgeResultWithCallbackKept(jsonObject);
        }
    }

    @Override
    public void onFailAndKeepAlive(int code, String msg) {
        if (mH5BridgeContext != null) {
            JSONObject jsonObject = getFailResponse(code, msg);
            mH5BridgeContext.sendBridgeResultWithCallbackKept(jsonObject);
        }
    }

    @Override
    public void onSuccessDirect(String jsonStr) {
        if (mH5BridgeContext != null) {
            // jsonStr is sent as the whole response, parsed by fastjson with no success wrapping;
            // malformed JSON throws from parseObject.
            mH5BridgeContext.sendBridgeResult(JSON.parseObject(jsonStr));
        }
    }

    @Override
    public void onFailDirect(String jsonStr) {
        if (mH5BridgeContext != null) {
            mH5BridgeContext.sendBridgeResult(JSON.parseObject(jsonStr));
        }
    }

    /**
     * HdHNebulaModule sets this before calling process; until it is set, every result is dropped.
     */
    public void setH5BridgeContext(H5BridgeContext h5BridgeContext) {
        mH5BridgeContext = h5BridgeContext;
    }
}
