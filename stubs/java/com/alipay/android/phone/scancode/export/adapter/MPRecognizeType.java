// Stand-in for the mPaaS scan component, which is not served: code types a scanner looks for.
package com.alipay.android.phone.scancode.export.adapter;

public enum MPRecognizeType {
    QR_CODE
}
