// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// converts real pixels to page pixels (a page is viewport units wide).
package com.taobao.weex.utils;

import android.content.res.Resources;

import com.taobao.weex.WXEnvironment;

public class WXViewUtils {

    public static float getWeexPxByReal(float realPx, int viewport) {
        Resources resources = WXEnvironment.getApplication() != null
                ? WXEnvironment.getApplication().getResources() : Resources.getSystem();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        return screenWidth > 0 ? realPx * viewport / screenWidth : realPx;
    }
}
