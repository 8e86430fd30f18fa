/*
 * Keeps one shared manager that starts the Weex engine and turns page URLs into launch intents.
 * Adapters set through the setters are read only by init, so they must be set before it runs; init
 * also needs HDBaseConfig's application to be set. getBundleUrl and router both ask
 * WeexVersionManager for an intent first. In debug builds they then override the bundle URL with
 * the configured test prefix from getTestUrl. router also starts the activity itself.
 */
package com.calvario.sdk.weex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.calvario.sdk.weex.adapter.HdImageAdapter;
import com.calvario.sdk.weex.config.HDWeexConfig;
import com.calvario.sdk.weex.version.WeexVersionManager;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class WeexManager {
    /**
     * Volatile lets double-checked locking in getInstance hand other threads only a fully built
     * object.
     */
    public static volatile WeexManager instance;

    public IWXImgLoaderAdapter imgLoaderAdapter;
    public IWXHttpAdapter iwxHttpAdapter;

    /**
     * Touches the version manager singleton so it is created together with this manager.
     */
    public WeexManager() {
        WeexVersionManager.getInstance();
    }

    public static final WeexManager getInstance() {
        if (instance == null) {
            synchronized (WeexManager.class) {
                if (instance == null) {
                    instance = new WeexManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the intent without starting it, and may return null when no intent is found and no
     * debug test URL applies. In debug the fallback intent has no target component, unlike the one
     * in router.
     */
    public Intent getBundleUrl(Context context, String url, boolean isJs) {
        Intent intent = WeexVersionManager.getInstance().getIntentByUrl(context, url, isJs);
        if (HDBaseConfig.getInstance().isDebug()) {
            String testUrl = getTestUrl(url);
            if (!TextUtils.isEmpty(testUrl)) {
                if (intent != null) {
                    intent.putExtra("extra_url", testUrl);
                    intent.putExtra("extra_bundle_url", testUrl);
                } else {
                    intent = new Intent();
                    intent.putExtra("extra_url", testUrl);
                    intent.putExtra("extra_bundle_url", testUrl);
                }
            }
        }
        return intent;
    }

    /**
     * The whole url, query included, is appended to the prefix: prefix "P" and url "a.js?x=1" give
     * "Pa.js?x=1". Returns null when no prefix is configured, and url must not be null.
     */
    public String getTestUrl(String url) {
        String path = url;
        if (url.contains("?")) {
            path = url.substring(0, url.indexOf("?"));
        }
        if (!TextUtils.isEmpty(HDWeexConfig.getInstance().getTestUrl())) {
            return HDWeexConfig.getInstance().getTestUrl() + url;
        } else {
            return null;
        }
    }

    /**
     * Without a custom image adapter, HdImageAdapter is used. The HTTP adapter is passed only when
     * one was set; otherwise the engine keeps its own choice.
     */
    public void init() {
        InitConfig.Builder builder = new InitConfig.Builder();
        if (imgLoaderAdapter != null) {
            builder.setImgAdapter(imgLoaderAdapter);
        } else {
            builder.setImgAdapter(new HdImageAdapter());
        }
        try {
            if (iwxHttpAdapter != null) {
                builder.setHttpAdapter(iwxHttpAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WXSDKEngine.initialize(HDBaseConfig.getInstance().getApplication(), builder.build());
    }

    /**
     * Returns false, starting nothing, when no intent is found and the debug test URL does not
     * apply.
     */
    public boolean router(Context context, String url, boolean isTask, boolean isJs) {
        Intent intent = WeexVersionManager.getInstance().getIntentByUrl(context, url, isJs);
        if (HDBaseConfig.getInstance().isDebug()) {
            String testUrl = getTestUrl(url);
            if (!TextUtils.isEmpty(testUrl)) {
                if (intent == null) {
                    // Debug pages with no known intent open in the container activity.
                    intent = new Intent(context, WeexContainerActivity.class);
                }
                intent.putExtra("extra_url", testUrl);
                intent.putExtra("extra_bundle_url", testUrl);
            }
        }

        if (intent != null) {
            // The original url goes into "page" even when the bundle extras hold the test URL.
            intent.putExtra("page", url);
            if (isTask) {
                // Android requires this flag when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public void setImgLoaderAdapter(IWXImgLoaderAdapter imgLoaderAdapter) {
        this.imgLoaderAdapter = imgLoaderAdapter;
    }

    public void setWXHttpAdapter(IWXHttpAdapter iwxHttpAdapter) {
        this.iwxHttpAdapter = iwxHttpAdapter;
    }
}
