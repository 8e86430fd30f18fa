/*
 * Prepares the Weex runtime. It registers a navigation callback, sets the page base URL and HTTP
 * adapter, starts the resource cache, sets the image adapter, initializes WeexManager and finally
 * registers two custom components. Outside debug mode, the callback reports page URLs as errors to
 * crash reporting and SLS logs, and it turns the guide page's finish signals into a jump to the
 * home screen.
 */
package com.calvario.client.init.task;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import app.crash.CrashReporter;
import app.init.AppInitializer;
import sdk.core.SdkCore;
import app.weex.config.WeexNavigationCallback;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.env.EnvHelper;
import com.calvario.client.weex.adapter.HDDefaultWXHttpAdapter;
import com.calvario.client.weex.adapter.HdClientImageAdapter;
import com.calvario.client.weex.extend.component.HdLottieImage;
import com.calvario.client.weex.extend.component.HdVideoView;
import com.calvario.sdk.cache.HDCacheConfig;
import com.calvario.sdk.cache.HDCacheManager;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.weex.WeexManager;
import com.calvario.sdk.weex.config.HDWeexConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class HDWeexTask implements AppInitializer {

    private void toMainView(Activity activity) {
        // A null activity gives nothing to start from, so the jump is skipped.
        if (null == activity) {
            return;
        }
        try {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            // Finishing the current screen drops the guide once HomeActivity is launched, and a
            // failure to start is printed and ignored.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Application application, HDEnv env) {
        HDWeexConfig.Builder builder = new HDWeexConfig.Builder();
        builder.setWeexListener(new WeexNavigationCallback() {
            @Override
            public void onPageUrl(String url) {
                // When SdkCore reports debug, nothing is reported.
                if (SdkCore.getInstance().isDebug()) {
                    return;
                }
                CrashReporter.getInstance().reportException(url);
                // The same URL goes to both the crash reporter and SLS, logged with category
                // WEEX_ANDROID and event weex_exception.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("message", url);
                SLSLogManager.getInstance().log("WEEX_ANDROID", "weex_exception", jsonObject);

            }

            @Override
            public boolean navigate(Activity activity, String path, String title, String contentType, String params) {
                // Example: path guide/index.js with contentType -1001 or -1002 opens home, while
                // the same path with any other contentType, or any other path, does nothing here.
                if (TextUtils.equals(path, "guide/index.js") && (TextUtils.equals(contentType, "-1002") || TextUtils.equals(contentType, "-1001"))) {
                    toMainView(activity);
                }
                // False is returned in every case, including after jumping home.
                return false;
            }
        });
        builder.build();
        // The base URL and the adapters are set before init().
        HDWeexConfig.getInstance().setTestUrl(EnvHelper.getWeexUrl());
        WeexManager.getInstance().setWXHttpAdapter(new HDDefaultWXHttpAdapter());
        // The image adapter serves cached resources, so the resource cache starts first.
        new HDCacheConfig.Builder(application).build();
        HDCacheManager.getInstance().init();
        WeexManager.getInstance().setImgLoaderAdapter(new HdClientImageAdapter());
        WeexManager.getInstance().init();
        try {
            // If registration fails, the error is logged and init finishes without the
            // HdLottieImage or HdVideoView component.
            WXSDKEngine.registerComponent("HdLottieImage", HdLottieImage.class);
            WXSDKEngine.registerComponent("HdVideoView", HdVideoView.class);

        } catch (WXException e) {
            System.out.println("HdLottieImage--------------------------");
            e.printStackTrace();
        }
    }
}
