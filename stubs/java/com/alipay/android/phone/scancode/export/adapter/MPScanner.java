// Stand-in for the mPaaS scan component, which is not served: there is no code decoder here, so a
// picture never yields a code (scanFromBitmap answers null) and beep makes no sound.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Bitmap;

public class MPScanner {

    private Context context;
    private MPRecognizeType[] recognizeTypes;

    public MPScanner(Context context) {
        this.context = context;
    }

    public void setRecognizeType(MPRecognizeType... types) {
        this.recognizeTypes = types;
    }

    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        return null;
    }

    public void beep() {
    }

    public void release() {
        context = null;
        recognizeTypes = null;
    }
}
