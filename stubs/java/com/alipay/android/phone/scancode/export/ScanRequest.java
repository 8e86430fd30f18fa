// Stand-in for the mPaaS scan component, which is not served: what a camera scan should look for.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {

    public enum ScanType {
        QRCODE
    }

    private ScanType scanType;
    private String titleText;

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
