/*
 * Sends hybrid engine results back to the H5 page through the Nebula bridge. Success and failure
 * callbacks wrap their data with the base class's getSuccessResponse or getFailResponse. The
 * Direct variants parse the raw string as a JSON object instead. Each result goes out through the
 * H5BridgeContext given to setH5BridgeContext, and every callback does nothing while that context
 * is null. The KeepAlive variants use sendBridgeResultWithCallbackKept, so the page's callback can
 * receive further results.
 */
package com.calvario.client.nebula.init;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.base.AbsHdHybridContext;

/*
 * Nebula容器调用Hybrid引擎传递参数的浅处理
 */
public class HdHNebulaContext extends AbsHdHybridContext {


    /**
     * This is set after construction by setH5BridgeContext. Results produced before it is set are
     * dropped.
     */
    public H5BridgeContext mH5BridgeContext;

    public HdHNebulaContext(Activity activity, String domain, String function, String params) {
        super(activity, domain, function, params);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        if (null != mH5BridgeContext){
            JSONObject result = getFailResponse(errorCode, errorMsg);
            mH5BridgeContext.sendBridgeResult(result);
        }
    }

    @Override
    public void onFailAndKeepAlive(int errorCode, String errorMsg) {
        if (null != mH5BridgeContext){
            JSONObject result = getFailResponse(errorCode, errorMsg);
            mH5BridgeContext.sendBridgeResultWithCallbackKept(result);
        }
    }

    @Override
    public void onFailDirect(String errorCode) {
        if (null != mH5BridgeContext){
            // Despite its name, errorCode must hold the text of a JSON object, because it is
            // parsed and sent as the whole bridge result.
            mH5BridgeContext.sendBridgeResult(JSON.parseObject(errorCode));
        }
    }

    @Override
    public void onSuccess(String data) {
        if (null != mH5BridgeContext){
            JSONObject result = getSuccessResponse(data);
            mH5BridgeContext.sendBridgeResult(result);
        }
    }

    @Override
    public void onSuccessAndKeepAlive(String data) {
        if (null != mH5BridgeContext){
            JSONObject result = getSuccessResponse(data);
            mH5BridgeContext.sendBridgeResultWithCallbackKept(result);
        }
    }

    @Override
    public void onSuccessDirect(String data) {
        if (null != mH5BridgeContext){
            // data is sent as the complete result without the success wrapper, so it must already
            // be JSON object text.
            mH5BridgeContext.sendBridgeResult(JSON.parseObject(data));
        }
    }

    @Override
    public int getPlatform() {
        // Identifies this context to the engine as coming from the Nebula platform.
        return BaseConstant.Platform.NEBULA;
    }

    public void setH5BridgeContext(H5BridgeContext h5BridgeContext) {
        this.mH5BridgeContext = h5BridgeContext;
    }
}
