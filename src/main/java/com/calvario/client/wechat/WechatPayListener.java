/*
 * Receives a payment result as an error code and message.
 */
package com.calvario.client.wechat;

public interface WechatPayListener {
    void onResult(int errorCode,String errMsg);
}
