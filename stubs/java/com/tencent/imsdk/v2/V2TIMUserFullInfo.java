// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// a user profile. The app only passes it through (setSelfInfo, getUsersInfo), so it has no fields.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
}
