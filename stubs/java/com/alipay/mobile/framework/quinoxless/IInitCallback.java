// Stand-in for the mPaaS Quinoxless framework, which is not served: called once the framework is up.
package com.alipay.mobile.framework.quinoxless;

public interface IInitCallback {

    void onPostInit();
}
