// Stand-in for the mPaaS Nebula provider types, which are not served: status bar color provider.
package com.alipay.mobile.nebula.provider;

public interface H5TransStatusBarColorProvider {

    int getColor();
}
