// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the answer an IWXHttpAdapter hands back through OnHttpListener.onHttpFinish.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public String errorCode;
    public String errorMsg;
    public byte[] originalData;
}
