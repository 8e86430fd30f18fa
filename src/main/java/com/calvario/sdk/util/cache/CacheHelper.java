/*
 * Stores and reads single boolean or string values through the CacheSdk singleton, wrapping each
 * value in a JSONObject under the "data" key so that the memory and disk layers always hold one
 * uniform type.
 */
package com.calvario.sdk.util.cache;

import com.alibaba.fastjson.JSONObject;

public class CacheHelper {

    public static boolean getBooleanCache(String key) {
        JSONObject obj = CacheSdk.getInstance().getCache(key);
        boolean ret = false;
        // A missing entry, or one without "data", yields false here and null in getStringCache.
        if (obj != null && obj.containsKey("data")) {
            ret = obj.getBooleanValue("data");
        }
        return ret;
    }

    public static String getStringCache(String key) {
        JSONObject obj = CacheSdk.getInstance().getCache(key);
        String ret = null;
        if (obj != null && obj.containsKey("data")) {
            ret = obj.getString("data");
        }
        return ret;
    }

    public static void setBooleanCache(String key, boolean val) {
        JSONObject obj = new JSONObject();
        obj.put("data", val);
        CacheSdk.getInstance().saveCache(key, obj);
    }

    public static void setStringCache(String key, String val) {
        JSONObject obj = new JSONObject();
        obj.put("data", val);
        CacheSdk.getInstance().saveCache(key, obj);
    }
}
