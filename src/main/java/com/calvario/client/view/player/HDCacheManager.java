package com.calvario.client.view.player;

import com.calvario.sdk.env.HDBaseConfig;
import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Holds the one video caching proxy that Weex video components play their sources through.
 */
public class HDCacheManager {
    public static HDCacheManager instance;

    public HttpProxyCacheServer proxy;

    public static synchronized HDCacheManager getInstance() {
        if (instance == null) {
            instance = new HDCacheManager();
        }
        return instance;
    }

    /**
     * Created on first use for the application.
     */
    public synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(HDBaseConfig.getInstance().getApplication());
        }
        return proxy;
    }
}
