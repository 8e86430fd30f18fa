// Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo), which is not served:
// setting up the SDK only records the application context.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoEnv {
    private static Context context;

    public static void init(Context context) {
        PLShortVideoEnv.context = context.getApplicationContext();
    }
}
