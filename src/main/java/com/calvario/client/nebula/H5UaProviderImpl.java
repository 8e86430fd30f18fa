/*
 * Extends the container's user agent with an HDClient/nebula marker, followed by HdUaProvider's
 * agent string.
 */
package com.calvario.client.nebula;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import app.web.HdUaProvider;

public class H5UaProviderImpl implements H5UaProvider {

    @Override
    public String getUa(String origUA) {
        return origUA + " HDClient/nebula " + HdUaProvider.buildUserAgent();
    }

}
