// Stand-in for the mPaaS Nebula provider types, which are not served: builds a page's user agent
// from the WebView's default one (H5Page applies it).
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {

    String getUa(String defaultUa);
}
