/*
 * Callback a wechat filter uses to report a launch's outcome with a message.
 */
package com.calvario.sdk.hybridengine.listener;

public interface HDWechatListener {
    void onFail(String msg);
    void onSuccess(String msg);
}
