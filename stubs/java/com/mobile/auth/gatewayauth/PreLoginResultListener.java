// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// the answer of a number prefetch (accelerateLoginPage).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
