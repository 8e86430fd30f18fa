/*
 * Two-outcome share callback; ShareHelper only invokes onSuccess.
 */
package app.share;

/**
 * 分享回调接口
 */

public interface ShareCallback {
    void onSuccess();

    void onFail();
}
