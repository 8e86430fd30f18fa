package com.calvario.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calvario.sdk.env.HDBaseConfig;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * Decodes base64 image data; a "data:image/...;base64," prefix is skipped. Returns null for
     * empty or undecodable data.
     */
    public static Bitmap base64ToImage(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        int index = base64Data.indexOf("base64,");
        if (index >= 0) {
            base64Data = base64Data.substring(index + "base64,".length());
        }
        try {
            byte[] bytes = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap compressed as PNG.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The id of the app's mipmap, or else drawable, with that name; 0 if there is none.
     */
    public static int getDrawableId(String name) {
        Context context = HDBaseConfig.getInstance().getApplication();
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }
}
