/*
 * Routes URLs either to the app's WebviewActivity or to the mPaaS Nebula container, and opens
 * offline-package pages by app id. openUrl sends links that carry hdOfflineAppId to openAppPage,
 * sends the listed hosts (or any link when the SDK is in debug mode) to WebviewActivity, and
 * starts everything else with MPNebula.startUrl. registerPlugin installs HdWebPlugin in the H5
 * service so that page events reach the EventBus. One lazily created instance is shared, and
 * debugMode is static.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.activity.common.WebviewActivity;
import com.mpaas.nebula.adapter.api.MPNebula;

import sdk.core.SdkCore;

/**
 * WEB浏览器跳转
 */
public class WebNavigator {

    /**
     * Static, so every instance reads and writes the same flag; openUrl checks SdkCore's debug
     * state, not this one.
     */
    public static boolean debugMode;

    public static volatile WebNavigator instance;

    /**
     * The H5 service is looked up on each call; if the lookup or the registration throws, the
     * error is printed and no plugin is added.
     */
    public void registerPlugin(){
        try {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            h5Service.getPluginManager().register(new HdWebPlugin());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static WebNavigator getInstance(){
        if(instance == null){
            synchronized (WebNavigator.class){
                if(instance == null){
                    instance = new WebNavigator();
                }
            }
        }
        return instance;
    }

    public boolean isDebugMode() {
        return WebNavigator.debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        WebNavigator.debugMode = debugMode;
    }

    public void openUrl(Activity activity, String fullUrl, boolean hasNewTask) {
        if (TextUtils.isEmpty(fullUrl)) {
            return;
        }
        // 解析离线包链接 ("hdOfflineAppId="和"path="字符串参数为离线包解析数据)
        if(fullUrl.contains("hdOfflineAppId=")) {
            // Example: "...?hdOfflineAppId=1001&path=/home" opens app 1001 at "home"; the activity
            // argument is not used on this path.
            Uri u = Uri.parse(fullUrl);
            String path = u.getQueryParameter("path");
            String hdOfflineAppId = u.getQueryParameter("hdOfflineAppId");
            openAppPage(hdOfflineAppId, path, null, hasNewTask);
            return;
        }

        // In SDK debug mode every URL opens in WebviewActivity; otherwise only URLs containing one
        // of the listed host markers do.
        if(SdkCore.getInstance().isDebug()
                || fullUrl.contains("//customer-dev.app.example/")
                || fullUrl.contains("//customer.app.example/")
                || fullUrl.contains("//customer-qa.app.example/")
                || fullUrl.contains("//10.0.116.184:3000/")
        ){
            // web
            if (activity != null) {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("ACTION_URL", fullUrl);
                if (hasNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            } else {
                // Without an Activity the application context starts the page, and Android
                // requires FLAG_ACTIVITY_NEW_TASK outside an Activity, so callers should pass
                // hasNewTask true; a null application context drops the request.
                Context context = SdkCore.getInstance().getApplication();
                if (context != null) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("ACTION_URL", fullUrl);
                    if (hasNewTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        } else {
            // Nebula容器
            Bundle params = new Bundle();
            // Container options: the progress bar is on and the "so" flag is off.
            params.putBoolean("showProgress", true);
            params.putBoolean("so", false);
            MPNebula.startUrl(fullUrl, params);
        }
    }

    /**
     * 打开离线包页面
     * @param appId 离线包appid
     * @param path 离线包路径
     * @param params 参数
     */
    public void openAppPage(
            final String appId,
            final String path,
            final Bundle params,
            boolean hasNewTask
    ){
        // A missing app id drops the request, while path and params are optional.
        if(TextUtils.isEmpty(appId)){
            return;
        }

        // Always starts through the application context, so the same NEW_TASK rule as in openUrl
        // applies here.
        Context context = SdkCore.getInstance().getApplication();
        if(context != null){
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("ACTION_APP_ID", appId);
            if(!TextUtils.isEmpty(path)){
                // One leading slash is removed: "/index.html" becomes "index.html" and "//a"
                // becomes "/a".
                intent.putExtra("ACTION_PATH", path.startsWith("/") ? path.substring(1) : path);
            }
            if(params != null){
                intent.putExtra("ACTION_BUNDLE", params);
            }
            if(hasNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
