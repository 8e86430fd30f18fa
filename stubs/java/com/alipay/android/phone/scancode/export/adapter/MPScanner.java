// Stand-in for the mPaaS scan component, which is not served: a picture is decoded with ZXing
// (com.google.zxing:core, served) for the code types asked for; beep makes no sound.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class MPScanner {

    private Context context;
    private MPRecognizeType[] recognizeTypes;

    public MPScanner(Context context) {
        this.context = context;
    }

    public void setRecognizeType(MPRecognizeType... types) {
        this.recognizeTypes = types;
    }

    /** The text of the QR code in the picture, or null when there is none. */
    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        if (bitmap == null || recognizeTypes == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
            return new MPScanResult(result.getText());
        } catch (Exception e) {
            return null;
        }
    }

    public void beep() {
    }

    public void release() {
        context = null;
        recognizeTypes = null;
    }
}
