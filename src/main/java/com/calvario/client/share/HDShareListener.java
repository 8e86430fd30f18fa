/*
 * Callback for a finished share; HDShareManager's own implementation closes its dialog and reports
 * success.
 */
package com.calvario.client.share;

/**
 * 分享结果回调 渠道
 */
public interface HDShareListener {
    void onComplete();
}
