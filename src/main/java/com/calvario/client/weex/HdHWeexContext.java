/*
 * Adapts a hybrid-engine request context to Weex: results from the engine become JSON through the
 * base class helpers and are handed to the page's JSCallback. The plain variants call invoke, the
 * KeepAlive variants call invokeAndKeepAlive so the callback can fire again, and the Direct
 * variants pass the string without wrapping. Every method does nothing until setJSCallback has
 * been called.
 */
package com.calvario.client.weex;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.base.AbsHdHybridContext;
import com.taobao.weex.bridge.JSCallback;

/**
 * Func:    weex页面的Context，主要为页面提供数据、上下文
 */
public class HdHWeexContext extends AbsHdHybridContext {

    /**
     * Null until setJSCallback runs; every result method checks it and drops the result when it is
     * absent.
     */
    public JSCallback mJSCallback;

    public HdHWeexContext(Context context, String domain,
                          String method, String params) {
        super(context, domain, method, params);
    }

    @Override
    public int getPlatform() {
        return BaseConstant.Platform.WEEX;
    }

    @Override
    public void onSuccess(String response) {
        if (mJSCallback != null) {
            JSONObject jsonObject=getSuccessResponse(response);
            mJSCallback.invoke(jsonObject);
        }
    }

    @Override
    public void onSuccessAndKeepAlive(String response) {
        if (mJSCallback != null) {
            JSONObject jsonObject=getSuccessResponse(response);
            mJSCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * Skips getSuccessResponse, so the page receives the response string exactly as given.
     */
    @Override
    public void onSuccessDirect(String response) {
        if (mJSCallback != null) {
            mJSCallback.invoke(response);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        if (mJSCallback != null) {
            JSONObject jsonObject=getFailResponse(code,msg);
            mJSCallback.invoke(jsonObject);
        }
    }

    @Override
    public void onFailAndKeepAlive(int code, String msg) {
        if (mJSCallback != null) {
            JSONObject jsonObject=getFailResponse(code,msg);
            mJSCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    public void onFailDirect(String error) {
        if (mJSCallback != null) {
            mJSCallback.invoke(error);
        }
    }

    public void setJSCallback(JSCallback jsCallback) {
        mJSCallback = jsCallback;
    }
}
