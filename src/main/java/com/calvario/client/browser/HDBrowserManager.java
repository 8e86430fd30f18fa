package com.calvario.client.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvario.client.activity.common.WebviewNormalActivity;
import com.calvario.sdk.env.HDBaseConfig;

/**
 * Opens "hdWebview=1" URLs (H5 box pages) in WebviewNormalActivity, the H5 host with the native
 * navbar.
 */
public class HDBrowserManager {

    public static volatile HDBrowserManager instance;

    public static HDBrowserManager getInstance() {
        if (instance == null) {
            synchronized (HDBrowserManager.class) {
                if (instance == null) {
                    instance = new HDBrowserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Without an Activity the application starts the page, so newTask should then be true.
     */
    public void router(Activity activity, String url, boolean newTask) {
        if (TextUtils.isEmpty(url)) return;
        Context context = activity != null ? activity : HDBaseConfig.getInstance().getApplication();
        if (context == null) return;
        Intent intent = new Intent(context, WebviewNormalActivity.class);
        intent.putExtra(WebviewNormalActivity.ACTION_URL, url);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
