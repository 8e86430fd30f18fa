/*
 * Gives WebView code one shared entry point to the resource cache by forwarding calls to an
 * HDRequestInterceptor. init() must run first; until it does, each forwarding method returns null
 * or false, or does nothing. loadCacheFile tries the cache and records a hit with HitRateManager
 * when it finds the resource; otherwise it fetches through interceptRequest. Whether a URI may be
 * cached depends on the force-cache mode and the extension rules in HDCacheConfig.
 */
package com.calvario.sdk.cache;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.calvario.sdk.cache.interceptor.HDRequestInterceptor;
import com.calvario.sdk.cache.interceptor.HDRequestInterceptorImpl;
import com.calvario.sdk.cache.listener.HDCacheListener;
import com.calvario.sdk.cache.utils.MimeTypeMapUtils;

import java.io.File;
import java.io.InputStream;

public class HDCacheManager {

    public static volatile HDCacheManager cacheManager = null;
    public HDCacheListener cacheListener;
    public HDRequestInterceptor mInterceptor;

    public static HDCacheManager getInstance() {
        if (cacheManager == null) {
            synchronized (HDCacheManager.class) {
                if (cacheManager == null) {
                    cacheManager = new HDCacheManager();
                }
            }
        }
        return cacheManager;
    }

    /**
     * 初始化缓存
     */
    public void init() {
        // Each call replaces the interceptor, so state held by a previous one is no longer reached
        // through this manager.
        mInterceptor = new HDRequestInterceptorImpl();
    }

    /**
     * 获取资源根路径
     *
     * @return
     */
    public File getCachePath() {
        if (mInterceptor == null) return null;
        return mInterceptor.getCachePath();
    }

    /**
     * 从缓存中获取资源
     *
     * @param suffix 请求资源的页面地址（计入命中率）
     * @param uri    网络请求路径
     * @return
     */
    public InputStream getCacheFile(String suffix, String uri) {
        if (mInterceptor == null) return null;
        return mInterceptor.getCacheFile(suffix, uri);
    }

    /**
     * 加载assets资源数据
     */
    public void initAssetsData() {
        // Goes straight to AssetsLoader, so it works without init().
        AssetsLoader.getInstance().initData();
    }

    /**
     * 资源请求拦截
     *
     * @param uri
     * @param request
     * @return
     */
    public WebResourceResponse interceptRequest(String uri, WebResourceRequest request) {
        if (mInterceptor == null) return null;
        return mInterceptor.interceptRequest(uri, request);
    }


    /**
     * 资源请求拦截
     *
     * @param uri
     * @param mime
     * @return
     */
    public WebResourceResponse interceptRequest(String uri, String mime) {
        if (mInterceptor == null) return null;
        return mInterceptor.interceptRequest(uri, mime);
    }

    /**
     * 是否是可缓存的静态资源
     *
     * @param uri
     * @return
     */
    public boolean canCache(String uri) {
        // Caching needs force mode, so with NORMAL mode or before init() every URI returns false.
        if (TextUtils.isEmpty(uri) || !isForceCacheType()) {
            return false;
        }
        try {
            // Only the URL's file extension is judged. An empty extension or a missing extension
            // config gives false, and any exception thrown while checking also ends in false.
            String fileExtensionFromUrl = MimeTypeMapUtils.getFileExtensionFromUrl(uri);
            return (HDCacheConfig.getInstance().getCacheExtensionConfig() != null && !TextUtils.isEmpty(fileExtensionFromUrl))
                    && HDCacheConfig.getInstance().getCacheExtensionConfig().canCache(fileExtensionFromUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否已经缓存
     *
     * @param url
     * @return
     */
    public boolean isCacheFile(String url) {
        if (mInterceptor == null) return false;
        return mInterceptor.isCacheFile(url);
    }

    /**
     * 获取缓存文件
     *
     * @param suffix 请求资源的页面地址（计入命中率）
     * @param url
     * @return
     */
    public InputStream loadCacheFile(String suffix, String url) {
        if (mInterceptor == null) return null;
        // The cache is tried first. Only a hit reaches addHit below, so misses do not count toward
        // the hit rate.
        InputStream inputStream = mInterceptor.getCacheFile(suffix, url);
        if (inputStream == null) {
            // 获取资源文件
            WebResourceResponse response = interceptRequest(url, MimeTypeMapUtils.getMimeTypeFromUrl(url));
            if (response != null) {
                return response.getData();
            }
            return null;
        }
        HitRateManager.getInstance().addHit(suffix, url);
        return inputStream;
    }

    /**
     * 设置缓存回调监听
     *
     * @param listener
     */
    public void setCacheListener(HDCacheListener listener) {
        // Only stored here; this class does not call the listener itself.
        cacheListener = listener;
    }

    /**
     * 获取缓存回调监听
     *
     * @return
     */
    public HDCacheListener getCacheListener() {
        return cacheListener;
    }

    /**
     * 是否为强制缓存
     */
    public boolean isForceCacheType() {
        if (mInterceptor == null) return false;
        return mInterceptor.isForceCacheType();
    }

    /**
     * 设置是否强制缓存
     *
     * @param forceCache
     */
    public void setCacheType(boolean forceCache) {
        if (mInterceptor == null) return;
        // true selects FORCE and false selects NORMAL; before init() the call is dropped.
        mInterceptor.setCacheType(forceCache ? CacheType.FORCE : CacheType.NORMAL);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        if (mInterceptor == null) return;
        mInterceptor.clearCache();
    }
}
