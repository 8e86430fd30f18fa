// Stand-in for the mPaaS Nebula app center, which is not served: offline package install result.
package com.alipay.mobile.nebula.callback;

public interface H5AppInstallCallback {

    void onResult(boolean success, boolean isPatch);
}
