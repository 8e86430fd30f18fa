/*
 * Weex module whose invoke method JavaScript can call: each call builds an HdHWeexContext from the
 * WeexData fields, keeps it in contextArrayList until the activity is destroyed, and passes it to
 * HdHybridEngineer.process.
 */
package com.calvario.sdk.hybridengine.weex;

import android.text.TextUtils;

import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.ArrayList;

public class HdHWeexModule extends WXModule {
	public ArrayList<HdHWeexContext> contextArrayList = new ArrayList<>();
	@JSMethod
	public void invoke(WeexData bridge, JSCallback jsCallback) {
		HdHWeexContext context = new HdHWeexContext(mWXSDKInstance.getContext(), bridge.domain, bridge.method, bridge.params);
		if (!TextUtils.isEmpty(bridge.opts))
			context.setOptions(bridge.opts);
		contextArrayList.add(context);
		// The callback is attached before process, so a result produced during that call can still
		// reach JavaScript.
		context.setJSCallback(jsCallback);
		HdHybridEngineer.process(context);
	}

	@Override public void onActivityDestroy() {
		contextArrayList.clear();
		super.onActivityDestroy();
	}

	public static class WeexData implements Serializable {
		public String domain;
		public String method;
		public String params;
		public String opts;
	}
}
