package com.calvario.client.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.weex.WeexManager;

import java.util.Set;

public class HDRouterManager {
    public static final String source = "";
    public static final String topic = "";

    public static volatile HDRouterManager instance = null;

    public HDRouterManager() {}

    public static HDRouterManager getInstance() {
        if (instance == null) {
            synchronized (HDRouterManager.class) {
                if (instance == null) {
                    instance = new HDRouterManager();
                }
            }
        }
        return instance;
    }

    public boolean router(Activity activity, String entryPath) {
        if (TextUtils.isEmpty(entryPath)) {
            return false;
        }
        if (entryPath.startsWith("http://") || entryPath.startsWith("https://")) {
            HDNebulaManager.getInstance().router(activity, entryPath, false);
            return true;
        } else if (entryPath.startsWith("weex://")) {
            WeexManager.getInstance().router(activity, entryPath.substring(7), false, false);
            return true;
        } else if (entryPath.startsWith("native://")) {
            routerNative(activity, entryPath.substring(9), false);
            return true;
        } else if (entryPath.startsWith("mini://")) {
            return true;
        }
        return false;
    }

    /**
     * Example: "com.a.DetailActivity?id=7&from=push" starts com.a.DetailActivity with string
     * extras id="7" and from="push"; without "?" the whole string is the class name. Every
     * failure, such as an unknown class, is caught and printed, so the caller gets no signal. With
     * a null activity the launch comes from the application context, and Android needs
     * FLAG_ACTIVITY_NEW_TASK for that, so such callers pass true.
     */
    public void routerNative(Activity activity, String url, boolean isShowHomeEnable2MainThread) {
        if (url == null) {
            return;
        }
        Intent mIntent = null;
        try {
            mIntent = new Intent();
            if(url.contains("?")){
                String clazzName = url.substring(0, url.indexOf("?"));
                try {
                    // a placeholder host lets Uri parse the query string
                    String urlString = "http://wwww.baidu.com" + url.substring(url.indexOf("?"));
                    Uri uri = Uri.parse(urlString);
                    Set<String> set = uri.getQueryParameterNames();
                    if (set != null || set.size() > 0) {
                        for (String key : set) {
                            // Every value arrives as a String, so a receiving Activity that reads
                            // one with getIntExtra gets its default value.
                            mIntent.putExtra(key, uri.getQueryParameter(key));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = clazzName;
            }
            if (url == null) {
                return;
            }

            if (isShowHomeEnable2MainThread) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (activity != null) {
                mIntent.setClassName(activity, url);
                startActivity(activity, mIntent);
                // 显示主页面的时候加入 渐变动效
                if(TextUtils.equals(url, "com.calvario.client.activity.HomeActivity")){
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                Context context = HDBaseConfig.getInstance().getApplication();
                mIntent.setClassName(context, url);
                context.startActivity(mIntent);
                try{
                    // 显示主页面的时候加入 渐变动效
                    if(TextUtils.equals(url, "com.calvario.client.activity.HomeActivity")){
                        HDBaseConfig.getInstance().getHDApplication().getTopActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-guarded wrappers, so callers can pass a possibly missing Activity or Intent without
     * checking it themselves.
     */
    public void startActivity(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
