// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// a listener type the app registers but never overrides, so it has no events here.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
}
