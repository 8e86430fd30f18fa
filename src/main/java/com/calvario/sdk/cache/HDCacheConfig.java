/*
 * Holds the process-wide settings for the resource cache in one shared instance. Callers fill a
 * Builder, and build() copies every Builder field onto the instance returned by getInstance().
 * Each build therefore replaces the previous settings in full, including fields left at their
 * defaults. Until a build runs, getInstance() yields defaults with a null context, cache directory
 * and extension config. Fields are public and are read either directly or through the getters.
 */
package com.calvario.sdk.cache;

import android.content.Context;

import com.calvario.sdk.cache.config.CacheExtensionConfig;
import com.calvario.sdk.cache.interceptor.ResourceInterceptor;
import com.calvario.sdk.cache.model.BigResNotify;

import java.io.File;
import java.util.ArrayList;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;

public class HDCacheConfig {

    public static volatile HDCacheConfig instance;
    public File mCacheFile;
    public String cacheFileName = "HDCommonCache";
    public Context mContext;
    /**
     * Maximum cache size in bytes; 100 * 1024 * 1024 is 104857600, that is 100 MB.
     */
    public long mCacheSize = 100 * 1024 * 1024;
    /**
     * Timeouts are in milliseconds: 8000 for connecting, and 5000 below for reading.
     */
    public long mConnectTimeout = 8000;
    public long mReadTimeout = 5000;
    public CacheExtensionConfig mCacheExtensionConfig;
    public boolean mDebug = true;
    public boolean bigResNotify = false;
    public File mDynamicCacheFile;
    public CacheType mCacheType = CacheType.FORCE;
    public boolean mTrustAllHostname = false; // 跳过异常证书验证
    public SSLSocketFactory mSSLSocketFactory = null;  //根据客户端信任的服务器证书生成SSLSocketFactory
    public X509TrustManager mX509TrustManager = null;
    public ResourceInterceptor mResourceInterceptor;
    public String mAssetsDir = null;
    public boolean mIsSuffixMod = false;
    public Dns mDns = null;
    /**
     * Assigned by reference from the Builder, so it is null when no notify was added.
     */
    public ArrayList<BigResNotify> bigResNotifies;


    /**
     * Double-checked locking on the volatile field makes every caller share one instance, which
     * build() then fills.
     */
    public static HDCacheConfig getInstance() {
        if (instance == null) {
            synchronized (HDCacheConfig.class) {
                if (instance == null) {
                    instance = new HDCacheConfig();
                }
            }
        }
        return instance;
    }


    /**
     * Set only by build(), so it is null before the first build.
     */
    public File getCacheFile() {
        return mCacheFile;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public long getReadTimeout() {
        return mReadTimeout;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Never null after a build, since build() fills in a default; null before.
     */
    public CacheExtensionConfig getCacheExtensionConfig() {
        return mCacheExtensionConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public File getDynamicCacheFile() {
        return mDynamicCacheFile;
    }

    public CacheType getCacheType() {
        return mCacheType;
    }

    public boolean isTrustAllHostname() {
        return mTrustAllHostname;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public X509TrustManager getX509TrustManager() {
        return mX509TrustManager;
    }

    public ResourceInterceptor getResourceInterceptor() {
        return mResourceInterceptor;
    }

    public boolean isBigResNotify() {
        return bigResNotify;
    }

    public String getAssetsDir() {
        return mAssetsDir;
    }

    public boolean isIsSuffixMod() {
        return mIsSuffixMod;
    }

    public Dns getDns() {
        return mDns;
    }

    public ArrayList<BigResNotify> getBigResNotifies() {
        return bigResNotifies;
    }


    /**
     * Collects settings with the same defaults as the outer class. Most setters ignore
     * out-of-range or null input and keep the current value instead of failing.
     */
    public static class Builder {
        public String cacheFileName = "HDCommonCache";
        public File mCacheFile;
        public Context mContext;
        public long mCacheSize = 100 * 1024 * 1024;
        public long mConnectTimeout = 8000;
        public long mReadTimeout = 5000;
        public CacheExtensionConfig mCacheExtensionConfig;
        public boolean bigResNotify = false;
        public boolean mDebug = true;
        public File mDynamicCacheFile; //动态缓存文件夹
        public CacheType mCacheType = CacheType.FORCE;
        public boolean mTrustAllHostname = false; // 跳过异常证书验证
        public SSLSocketFactory mSSLSocketFactory = null;  //根据客户端信任的服务器证书生成SSLSocketFactory
        public X509TrustManager mX509TrustManager = null;
        public ResourceInterceptor mResourceInterceptor;
        public String mAssetsDir = null;
        public boolean mIsSuffixMod = false;
        public Dns mDns = null;
        public ArrayList<BigResNotify> bigResNotifies;

        public Builder(Context context) {
            // The context is required: build() calls getCacheDir() on it, so a null context fails
            // there with a NullPointerException.
            mContext = context;
        }

        /**
         * 设置缓存目录名，位于 context.getCacheDir() 下
         *
         * @param cacheFileName
         * @return
         */
        public Builder setCacheFileName(String cacheFileName) {
            this.cacheFileName = cacheFileName;
            return this;
        }

        /**
         * 设置资源服务器trust证书的SSLSocketFactory
         * 和X509TrustManager，两者都不为空时生效
         *
         * @param socketFactory
         * @param trustManager
         * @return
         */
        public Builder setSSLSocketFactory(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
            // If either argument is null, both fields keep their earlier values, so a half pair
            // never reaches the config.
            if (socketFactory != null && trustManager != null) {
                this.mSSLSocketFactory = socketFactory; //根据客户端信任的服务器证书生成SSLSocketFactory
                this.mX509TrustManager = trustManager;
            }
            return this;
        }


        public Builder setTrustAllHostname() {
            mTrustAllHostname = true; // 跳过异常证书验证
            return this;
        }

        /**
         * 设置缓存最大值，默认100mb
         *
         * @param cacheSize Long ,必须大于1KB
         * @return
         */
        public Builder setMaxCacheSize(long cacheSize) {
            // Values of 1024 or less are dropped without notice: 1024 keeps the 100 MB default,
            // while 1025 is accepted.
            if (cacheSize > 1024) {
                this.mCacheSize = cacheSize;
            }
            return this;
        }

        /**
         * 连接超时，单位ms
         *
         * @param time Long ,不能小于0
         * @return
         */
        public Builder setConnectTimeout(long time) {
            // Negative values are ignored; zero passes and is stored like any other value.
            if (time >= 0) {
                this.mConnectTimeout = time;
            }
            return this;
        }

        /**
         * 读写超时，单位ms
         *
         * @param time Long ,不能小于0
         * @return
         */
        public Builder setReadTimeout(long time) {
            // Same rule as the connect timeout: negative input leaves the previous value.
            if (time >= 0) {
                this.mReadTimeout = time;
            }
            return this;
        }

        /**
         * 是否开启debug模式，调试阶段设置为true
         *
         * @param debug Boolean,默认为true
         * @return
         */
        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        /**
         * 配置预加载扩展配置
         *
         * @param cacheExtensionConfig CacheExtensionConfig,
         * @return
         */
        public Builder setCacheExtensionConfig(CacheExtensionConfig cacheExtensionConfig) {
            // A null argument is ignored; if none is set, build() supplies a new
            // CacheExtensionConfig.
            if (cacheExtensionConfig != null) {
                this.mCacheExtensionConfig = cacheExtensionConfig;
            }
            return this;
        }

        /**
         * 缓存策略，默认为FORCE.
         *
         * @param cacheType CacheType
         * @return
         */
        public Builder setCacheType(CacheType cacheType) {
            // Unlike most setters, this stores null as given.
            this.mCacheType = cacheType;
            return this;

        }

        /**
         * 动态缓存路径
         *
         * @param cachePath File
         * @return
         */

        public Builder setDynamicCachePath(File cachePath) {
            // Null is ignored, so a path set earlier on this Builder stays.
            if (cachePath != null)
                this.mDynamicCacheFile = cachePath;
            return this;
        }

        /**
         * 自定义资源拦截器
         * 返回自定义的资源
         *
         * @param resourceInterceptor ResourceInterceptor
         * @return
         */
        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            // Stored without a null check, so null clears an interceptor set earlier on this
            // Builder.
            this.mResourceInterceptor = resourceInterceptor;
            return this;
        }

        public Builder enableBigResNotify(boolean param) {
            // Only the flag is set here. The notify objects come through addBigResNotifiy, and
            // build() copies the two independently.
            this.bigResNotify = param;
            return this;
        }


        /**
         * assets资源位于assets目录下的子目录
         * eg: assets/www
         *
         * @param assetsDir
         * @return
         */
        public Builder setAssetsDir(String assetsDir) {
            // Null is ignored, so a previous value survives.
            if (assetsDir != null) {
                this.mAssetsDir = assetsDir;
            }
            return this;
        }

        /**
         * @param suffixMod Assets目录下资源是否使用后缀方式
         * @return
         */
        public Builder isAssetsSuffixMod(boolean suffixMod) {
            this.mIsSuffixMod = suffixMod;
            return this;
        }

        /**
         * 设置DNS解析
         *
         * @param dns Dns
         * @return
         */
        public Builder setDns(Dns dns) {
            // No null check; null is stored, and build() copies it as is.
            this.mDns = dns;
            return this;
        }

        /**
         * 大资源通知需设置对应通知
         *
         * @param bigResNotify
         * @return
         */
        public Builder addBigResNotifiy(BigResNotify bigResNotify) {
            // Null entries are skipped. The list is created on the first non-null add and accepts
            // duplicates in call order.
            if (bigResNotify == null) {
                return this;
            }

            if (bigResNotifies == null) {
                bigResNotifies = new ArrayList<>();
            }

            bigResNotifies.add(bigResNotify);
            return this;

        }

        public HDCacheConfig build() {
            // build() changes and returns the shared singleton rather than a new object, so
            // references obtained earlier see the new values.
            HDCacheConfig hdCacheConfig = HDCacheConfig.getInstance();
            // The cache directory is recomputed on each build from the context's cache dir and
            // cacheFileName, e.g. <cacheDir>/HDCommonCache by default.
            mCacheFile = new File(mContext.getCacheDir().toString(), cacheFileName);
            // The default extension config is created here and written back to the Builder, so a
            // second build reuses the same object.
            if (mCacheExtensionConfig == null) {
                mCacheExtensionConfig = new CacheExtensionConfig();
            }

            // Every field is overwritten, so settings from an earlier Builder do not survive a
            // later build.
            hdCacheConfig.mCacheFile = mCacheFile;
            hdCacheConfig.mDynamicCacheFile = mDynamicCacheFile;
            hdCacheConfig.mCacheSize = mCacheSize;
            hdCacheConfig.mConnectTimeout = mConnectTimeout;
            hdCacheConfig.mReadTimeout = mReadTimeout;
            hdCacheConfig.mCacheExtensionConfig = mCacheExtensionConfig;
            hdCacheConfig.mContext = mContext;
            hdCacheConfig.mDebug = mDebug;
            hdCacheConfig.mCacheType = mCacheType;
            hdCacheConfig.mTrustAllHostname = mTrustAllHostname;
            hdCacheConfig.mSSLSocketFactory = mSSLSocketFactory;
            hdCacheConfig.mX509TrustManager = mX509TrustManager;
            hdCacheConfig.mResourceInterceptor = mResourceInterceptor;
            hdCacheConfig.mAssetsDir = mAssetsDir;
            hdCacheConfig.mIsSuffixMod = mIsSuffixMod;
            hdCacheConfig.mDns = mDns;
            // The list is shared, not copied, so adding to this Builder after build() also changes
            // the config's list.
            hdCacheConfig.bigResNotifies = bigResNotifies;
            hdCacheConfig.bigResNotify = bigResNotify;
            return hdCacheConfig;
        }
    }

}
