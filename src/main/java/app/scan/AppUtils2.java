/*
 * Static helpers for the scan feature: a short toast, recognising and parsing order-detail deep
 * links built from SCHEME plus ORDER_DETAIL_PREFIX, recolouring a bitmap, and decoding an image
 * from a content URI. The methods share no state beyond the constants and the logging TAG.
 */
package app.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.InputStream;

public class AppUtils2 {

    public static final String SCHEME = "hdteach://";
    public static final String ORDER_DETAIL_PREFIX = "order/detail?id=";
    public static String TAG = "Utils";

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOrderDetailUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME + ORDER_DETAIL_PREFIX);
    }

    /**
     * 同一颜色位图染色
     *
     * @param originBitmap 原始位图
     * @param argb         染色color
     * @return 染色后的位图
     */
    public static Bitmap colorizeBitmap(Bitmap originBitmap, int argb) {
        // Color.TRANSPARENT is 0, so only pixels exactly 0 are kept; every other pixel, including
        // partly transparent ones, becomes argb.
        int w = originBitmap.getWidth();
        int h = originBitmap.getHeight();
        int pixelValue;
        int[] pixels = new int[w * h];
        int targetPixel;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixelValue = originBitmap.getPixel(x, y);
                if (pixelValue != Color.TRANSPARENT) {
                    targetPixel = argb;
                } else {
                    targetPixel = pixelValue;
                }
                // Row-major index: with w = 4, pixel x = 1, y = 2 lands at 2 * 4 + 1 = 9.
                pixels[y * w + x] = targetPixel;
            }
        }
        Bitmap targetBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return targetBitmap;
    }

    public static Bitmap uriToBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // Returns null when the resolver gives no stream, the data cannot be decoded, or any
            // exception is thrown; the exception is logged.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "uri2Bitmap: Exception " + e);
        }
        return bitmap;
    }

    public static String extractOrderId(String url) {
        return url.substring(26);
    }
}
