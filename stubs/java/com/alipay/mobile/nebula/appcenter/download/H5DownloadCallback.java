// Stand-in for the mPaaS Nebula app center, which is not served: offline package download callback.
package com.alipay.mobile.nebula.appcenter.download;

public class H5DownloadCallback {

    public void onPrepare(H5DownloadRequest request) {
    }

    public void onProgress(H5DownloadRequest request, int progress) {
    }

    public void onCancel(H5DownloadRequest request) {
    }

    public void onFinish(H5DownloadRequest request, String savePath) {
    }

    public void onFailed(H5DownloadRequest request, int errorCode, String errorMsg) {
    }
}
