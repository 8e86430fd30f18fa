// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// connection and self-profile events. The stand-in's local store "connects" at initSDK.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
