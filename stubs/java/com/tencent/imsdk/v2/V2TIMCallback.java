// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the callback of a V2TIM call that answers with no value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
