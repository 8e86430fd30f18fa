package com.calvario.sdk.cache;

import com.calvario.sdk.cache.listener.HDCacheListener;
import com.calvario.sdk.cache.model.HitRate;
import com.calvario.sdk.cache.utils.SpUtil;

/**
 * Counts cache requests and hits per page and for the whole app, keeps the counts in SpUtil and
 * hands each new HitRate to the HDCacheManager listener.
 */
public class HitRateManager {

    public static final String KEY_REQUEST = "hd_cache_request_";
    public static final String KEY_HIT = "hd_cache_hit_";
    public static final String KEY_APP_REQUEST = "hd_cache_app_request";
    public static final String KEY_APP_HIT = "hd_cache_app_hit";

    public static volatile HitRateManager INSTANCE = null;

    public static HitRateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HitRateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HitRateManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A lookup of a cacheable resource by the page.
     */
    public void addRequest(String page, String url) {
        count(page, url, 1, 0);
    }

    /**
     * A lookup of the page that the cache answered.
     */
    public void addHit(String page, String url) {
        count(page, url, 0, 1);
    }

    public synchronized void count(String page, String url, long requests, long hits) {
        SpUtil sp = SpUtil.getInstance();
        HitRate hitRate = new HitRate();
        hitRate.page = page;
        hitRate.url = url;
        hitRate.requestCount = sp.getLong(KEY_REQUEST + page, 0) + requests;
        hitRate.hitCount = sp.getLong(KEY_HIT + page, 0) + hits;
        hitRate.appRequestCount = sp.getLong(KEY_APP_REQUEST, 0) + requests;
        hitRate.appHitCount = sp.getLong(KEY_APP_HIT, 0) + hits;
        sp.putLong(KEY_REQUEST + page, hitRate.requestCount, KEY_HIT + page, hitRate.hitCount,
                KEY_APP_REQUEST, hitRate.appRequestCount, KEY_APP_HIT, hitRate.appHitCount);
        hitRate.hitRate = hitRate.requestCount == 0 ? 0 : (double) hitRate.hitCount / hitRate.requestCount;
        hitRate.appHitRate = hitRate.appRequestCount == 0 ? 0 : (double) hitRate.appHitCount / hitRate.appRequestCount;
        HDCacheListener listener = HDCacheManager.getInstance().getCacheListener();
        if (listener != null) {
            listener.hitRate(hitRate);
        }
    }
}
