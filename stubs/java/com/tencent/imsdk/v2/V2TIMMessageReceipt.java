// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// a read receipt. The app only counts them, so it has no fields.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
