// Stand-in for the mPaaS share service, which is not served: a share failure with its status code.
package com.alipay.mobile.common.share;

public class ShareException extends Exception {

    private final int statusCode;

    public ShareException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
