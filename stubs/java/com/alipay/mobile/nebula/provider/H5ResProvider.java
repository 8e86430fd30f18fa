// Stand-in for the mPaaS Nebula provider types, which are not served: serves page resources locally
// (H5Page asks it for every request).
package com.alipay.mobile.nebula.provider;

import java.io.InputStream;

public interface H5ResProvider {

    boolean contains(String url);

    InputStream getResource(String url);
}
