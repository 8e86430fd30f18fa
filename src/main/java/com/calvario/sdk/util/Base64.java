package com.calvario.sdk.util;

import android.graphics.Bitmap;

/**
 * Bitmaps to and from base64 text.
 */
public class Base64 {

    /**
     * Decodes base64 image data (a "data:...;base64," prefix is skipped); null if it is not an
     * image.
     */
    public static Bitmap stringtoBitmap(String string) {
        return BitmapUtil.base64ToImage(string);
    }

    /**
     * The bitmap as PNG, base64 encoded without line breaks.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        return android.util.Base64.encodeToString(BitmapUtil.bitmap2Bytes(bitmap), android.util.Base64.NO_WRAP);
    }
}
