/*
 * Converts between dp and px using the display density, and reads the screen's pixel width and
 * height through the window manager. If the density cannot be read, the conversions return the
 * input unchanged, as if the density were 1.
 */
package com.calvario.client.aliyun;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * dp转成px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = 1.0f;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // Any exception while reading the density, such as from a null context, makes the dp
            // value come back as-is rather than failing.
            return (int) dpValue;
        }
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = 1.0f;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // For example, 1080px at density 2.75 gives 392.7 + 0.5 = 393.2, so the result is 393.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getPhoneWidthPixels(Context activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        // Without a window manager, outMetrics keeps its defaults and the width comes back as 0.
        return outMetrics.widthPixels;
    }

    public static int getPhoneHeightPixels(Context activity) {
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        // Like the width getter, this returns 0 when no window manager is available.
        return outMetrics.heightPixels;
    }

}
