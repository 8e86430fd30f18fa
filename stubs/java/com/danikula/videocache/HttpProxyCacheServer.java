// Stand-in for AndroidVideoCache (com.danikula.videocache), which is not served: the real one serves
// videos through a local caching proxy. This one caches nothing: getProxyUrl gives back the original
// URL, so players stream it directly, and registered listeners are kept but never told of a cache.
package com.danikula.videocache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public synchronized void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        list.add(cacheListener);
    }

    public synchronized void unregisterCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            list.remove(cacheListener);
        }
    }
}
