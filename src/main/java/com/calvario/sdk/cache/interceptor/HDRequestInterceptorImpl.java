package com.calvario.sdk.cache.interceptor;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.calvario.sdk.cache.AssetsLoader;
import com.calvario.sdk.cache.CacheType;
import com.calvario.sdk.cache.DynamicCacheLoader;
import com.calvario.sdk.cache.HDCacheConfig;
import com.calvario.sdk.cache.HDCacheManager;
import com.calvario.sdk.cache.HitRateManager;
import com.calvario.sdk.cache.listener.HDEventListener;
import com.calvario.sdk.cache.utils.MimeTypeMapUtils;
import com.calvario.sdk.cache.utils.OKHttpFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps resources in an OkHttp disk cache under HDCacheConfig's cache file, where each entry is
 * named by the MD5 of its url (read back directly by OKHttpFile). Before the disk cache it looks in
 * the dynamic cache folder and the assets. HDCacheConfig.Builder.build() must run before this is
 * created.
 */
public class HDRequestInterceptorImpl implements HDRequestInterceptor {

    /**
     * Lifetime written on fetched resources so OkHttp stores them whatever the server sends; in
     * FORCE mode the stored copy is served without a freshness check.
     */
    public static final long FORCE_MAX_AGE = 365L * 24 * 60 * 60;

    public volatile CacheType mCacheType;
    public OkHttpClient mClient;

    public HDRequestInterceptorImpl() {
        HDCacheConfig config = HDCacheConfig.getInstance();
        mCacheType = config.getCacheType();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(config.getCacheFile(), config.getCacheSize()))
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Failed responses are never stored, so they are not served later.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", response.isSuccessful() ? "max-age=" + FORCE_MAX_AGE : "no-store")
                                .build();
                    }
                });
        if (config.getSSLSocketFactory() != null && config.getX509TrustManager() != null) {
            builder.sslSocketFactory(config.getSSLSocketFactory(), config.getX509TrustManager());
        }
        if (config.isTrustAllHostname()) {
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        if (config.getDns() != null) {
            builder.dns(config.getDns());
        }
        if (config.isDebug()) {
            builder.eventListenerFactory(HDEventListener.get());
        }
        mClient = builder.build();
    }

    @Override
    public File getCachePath() {
        return HDCacheConfig.getInstance().getCacheFile();
    }

    /**
     * Every lookup of a cacheable url counts as a request of its page; HDCacheManager counts the hits.
     */
    @Override
    public InputStream getCacheFile(String page, String url) {
        if (!HDCacheManager.getInstance().canCache(url)) return null;
        HitRateManager.getInstance().addRequest(page, url);
        return findCache(url);
    }

    @Override
    public WebResourceResponse interceptRequest(String url, WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) return null;
        return load(url, MimeTypeMapUtils.getMimeTypeFromUrl(url), request.getRequestHeaders());
    }

    @Override
    public WebResourceResponse interceptRequest(String url, String mime) {
        return load(url, mime, null);
    }

    @Override
    public boolean isCacheFile(String url) {
        return OKHttpFile.isCacheFile(getCachePath(), url);
    }

    @Override
    public boolean isForceCacheType() {
        return mCacheType == CacheType.FORCE;
    }

    @Override
    public void setCacheType(CacheType cacheType) {
        mCacheType = cacheType;
    }

    @Override
    public void clearCache() {
        try {
            mClient.cache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dynamic cache folder first, then the assets, then the disk cache.
     */
    public InputStream findCache(String url) {
        try {
            File dynamicDir = HDCacheConfig.getInstance().getDynamicCacheFile();
            if (dynamicDir != null && dynamicDir.exists()) {
                File file = DynamicCacheLoader.getInstance().getResByUrl(dynamicDir, url);
                if (file != null) {
                    return new FileInputStream(file);
                }
            }
            InputStream assets = AssetsLoader.getInstance().getResByUrl(url);
            if (assets != null) {
                return assets;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return OKHttpFile.getCacheFile(getCachePath(), url);
    }

    /**
     * Serves a cacheable url from the cache, or fetches it; the fetched body is stored on disk as
     * the reader reads it to the end. Gives null when the url is not cacheable or the fetch fails,
     * so the caller loads it itself.
     */
    public WebResourceResponse load(String url, String mime, Map<String, String> headers) {
        if (!HDCacheManager.getInstance().canCache(url)) return null;
        InputStream cached = findCache(url);
        if (cached != null) {
            return new WebResourceResponse(mime, "UTF-8", cached);
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // OkHttp unzips only what it asked for itself.
                    if (!"Accept-Encoding".equalsIgnoreCase(header.getKey())) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            Response response = mClient.newCall(builder.build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            return new WebResourceResponse(mime, "UTF-8", response.body().byteStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
