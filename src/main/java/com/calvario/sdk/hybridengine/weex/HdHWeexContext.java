/*
 * Delivers the results of a hybrid call to Weex JavaScript through the JSCallback given by
 * setJSCallback; until one is set, every result method does nothing. The Direct variants pass the
 * raw string, while the others wrap it into a JSONObject through the inherited getSuccessResponse
 * or getFailResponse. invoke lets Weex release the callback after one call, whereas the KeepAlive
 * variants keep it for further results.
 */
package com.calvario.sdk.hybridengine.weex;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.base.AbsHdHybridContext;
import com.taobao.weex.bridge.JSCallback;

public class HdHWeexContext extends AbsHdHybridContext {

	public JSCallback mJSCallback;

	public HdHWeexContext(Context context, String domain, String method, String data) {
		super(context, domain, method, data);
	}

	@Override public int getPlatform() {
		return BaseConstant.Platform.WEEX;
	}

	@Override public void onSuccessDirect(String s) {
		if (null != mJSCallback) {
			mJSCallback.invoke(s);
		}
	}

	@Override public void onFailDirect(String s) {
		if (null != mJSCallback) {
			mJSCallback.invoke(s);
		}
	}

	@Override public void onSuccessAndKeepAlive(String response) {
		if (null != mJSCallback){
			JSONObject info = getSuccessResponse(response);
			mJSCallback.invokeAndKeepAlive(info);
		}
	}

	@Override public void onFailAndKeepAlive(int code, String msg) {
		if (null != mJSCallback){
			JSONObject info = getFailResponse(code, msg);
			mJSCallback.invokeAndKeepAlive(info);
		}
	}

	@Override public void onFail(int code, String msg) {
		if (null != mJSCallback) {
			JSONObject info = getFailResponse(code, msg);
			mJSCallback.invoke(info);
		}
	}

	@Override public void onSuccess(String response) {
		if (null != mJSCallback){
			JSONObject info = getSuccessResponse(response);
			mJSCallback.invoke(info);
		}
	}

	public void setJSCallback(JSCallback jsCallback) {
		this.mJSCallback = jsCallback;
	}
}
