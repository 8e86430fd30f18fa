// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// a native module a page calls through its @JSMethod methods; the engine (or a test) sets
// mWXSDKInstance to the calling page's instance before a call.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityDestroy() {
    }
}
