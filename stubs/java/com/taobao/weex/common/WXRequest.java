// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// one HTTP request the engine hands to the installed IWXHttpAdapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    /** Request headers. */
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs;
    /** Id of the WXSDKInstance that asked for the request. */
    public String instanceId;
}
