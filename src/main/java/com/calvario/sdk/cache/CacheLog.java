/*
 * Cache log entry point; the two-argument d forwards only when isHitCache is true.
 */
package com.calvario.sdk.cache;

public class CacheLog {

    public static final String TAG = "CacheWebView";

    public static void d(String msg, boolean isHitCache) {
        if (isHitCache) {
            d(msg);
        }
    }

    public static void d(String msg) {
    }
}
