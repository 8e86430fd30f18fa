package com.calvario.sdk.cache.interceptor;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.calvario.sdk.cache.CacheType;

import java.io.File;
import java.io.InputStream;

/**
 * The cache core behind HDCacheManager: looks resources up on disk and fetches and stores them on a
 * miss.
 */
public interface HDRequestInterceptor {

    File getCachePath();

    /**
     * @param page the page that asks for the resource, counted in the hit rate
     * @param url  resource url
     * @return the cached resource, or null when it is not cached or not cacheable
     */
    InputStream getCacheFile(String page, String url);

    WebResourceResponse interceptRequest(String url, WebResourceRequest request);

    WebResourceResponse interceptRequest(String url, String mime);

    boolean isCacheFile(String url);

    boolean isForceCacheType();

    void setCacheType(CacheType cacheType);

    void clearCache();
}
