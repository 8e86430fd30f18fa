/*
 * Callback contract for reporting cache hit statistics and large image loads.
 */
package com.calvario.sdk.cache.listener;

import com.calvario.sdk.cache.model.HitRate;

public interface HDCacheListener {
    void hitRate(HitRate hitRate);

    void bigImage(String url, String page, final long size);
}
