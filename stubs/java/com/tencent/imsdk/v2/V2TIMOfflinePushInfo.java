// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the offline push settings of a message. The app only passes it through, so it has no fields.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
