/*
 * Wraps ShareStoreHelper for the stored page config JSON and the Weex on/off switch, which
 * defaults to on. isSupportHttps is a shared flag that decides which scheme is added to
 * protocol-relative download URLs.
 */
package com.calvario.sdk.weex.version;

import android.content.Context;

import com.calvario.sdk.util.AppUtil;
import com.calvario.sdk.util.ShareStoreHelper;

public class ConfigManager {
    public static boolean isSupportHttps = true;
    public static String getWeexConfig(Context context) {
        // The key includes the app version, so after an app upgrade the config stored by the
        // earlier version is no longer found.
        String key = "weex_config" + AppUtil.getAppVersion(context);
        return ShareStoreHelper.getString(context, key);
    }

    public static void setWeexConfig(Context context, String jsonStr) {
        String key = "weex_config" + AppUtil.getAppVersion(context);
        ShareStoreHelper.putString(context, key, jsonStr);
    }

    public static boolean getWeexEnable(Context context) {
        return ShareStoreHelper.getBoolean(context, "weex_enable", true);
    }

    public static boolean setWeexEnable(Context context, boolean isEnable) {
        return ShareStoreHelper.putBoolean(context, "weex_enable", isEnable);
    }

}
