// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// holds the installed adapters and the live page instances, and posts work to the main thread.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();
    private Handler uiHandler;
    private IWXHttpAdapter httpAdapter;
    private IWXImgLoaderAdapter imgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void setInitConfig(InitConfig config) {
        httpAdapter = config == null ? null : config.httpAdapter;
        imgLoaderAdapter = config == null ? null : config.imgAdapter;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return httpAdapter;
    }

    /** Live instances by instance id. */
    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        synchronized (this) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
        }
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
