// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the query of getHistoryMessageList. Nothing in the app fills one, so it has no fields.
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
}
