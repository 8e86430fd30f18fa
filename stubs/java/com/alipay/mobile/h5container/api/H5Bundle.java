// Stand-in for the mPaaS Nebula H5 container, which is not served: the start parameters of a page
// ("url", "appId", display flags).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {

    private Bundle params = new Bundle();

    public void setParams(Bundle params) {
        this.params = params == null ? new Bundle() : params;
    }

    Bundle getParams() {
        return params;
    }
}
