package com.calvario.client.share;

/**
 * 分享API接口回调
 */
public interface HDShareFunListener {

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFail();

}
