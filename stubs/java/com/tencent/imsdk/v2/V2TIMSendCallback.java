// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the callback of sendMessage.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
