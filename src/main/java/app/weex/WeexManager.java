package app.weex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sdk.core.SdkCore;
import app.weex.config.IntentExtras;
import app.weex.config.WeexConfig;
import app.weex.image.WeexImageAdapter;
import app.weex.manager.WeexVersionManager;

import c.j.a.f_2;

import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXHttpAdapter;

public class WeexManager {

    public static WeexManager instance = null;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static final WeexManager getInstance() {
        if (instance == null) {
            synchronized (WeexManager.class) {
                instance = new WeexManager();
            }
        }
        return instance;
    }


    public WeexManager() {
        // Makes sure the version manager singleton exists before any page is resolved.
        WeexVersionManager.getInstance();
    }

    /**
     * SdkCore must already hold the application. setHttpAdapter must be called before this, or the
     * adapter is not registered.
     */
    public void initialize() {
        f_2.b_2 builder = new f_2.b_2();
        builder.a(new WeexImageAdapter());
        try {
            if (httpAdapter != null) {
                builder.a(httpAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WXSDKEngine.initialize(SdkCore.getInstance().getApplication(), builder.a());
    }

    public IWXHttpAdapter httpAdapter;

    public void setHttpAdapter(IWXHttpAdapter httpAdapter) {
        this.httpAdapter = httpAdapter;
    }

    /**
     * 渲染weex页面
     */
    public boolean openPage(Context context, String page, boolean isFinish) {
        Intent intent = WeexVersionManager.getInstance().resolveIntent(context, page);
        // 判断是否是debug版本
        if (SdkCore.getInstance().isDebug()) {
            String bundleUrl = buildBundleUrl(page);
            if (!TextUtils.isEmpty(bundleUrl)) {
                if (intent == null) {
                    intent = new Intent(context, WeexContainerActivity.class);
                }
                intent.putExtra(IntentExtras.EXTRA_URL, bundleUrl);
                intent.putExtra(IntentExtras.EXTRA_BUNDLE_URL, bundleUrl);
            }
        }
        if (intent != null) {
            intent.putExtra(IntentExtras.EXTRA_PAGE, page);
            // isFinish only adds FLAG_ACTIVITY_NEW_TASK. Nothing here finishes the caller.
            if (isFinish) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * weex页面地址+参数
     *
     * @param page weex-页面路由
     */
    public String buildBundleUrl(String page) {
        String pageName = page;
        if (page.contains("?")) {
            pageName = page.substring(0, page.indexOf("?"));
        }
        if (TextUtils.isEmpty(WeexConfig.getInstance().getBaseUrl())) {
            return null;
        } else {
            return WeexConfig.getInstance().getBaseUrl() + page;
        }
    }

    /**
     * Unlike openPage, this adds no EXTRA_PAGE, and its fallback intent has no target component.
     * It may return null.
     */
    public Intent buildIntent(Context context, String page) {
        Intent intent = WeexVersionManager.getInstance().resolveIntent(context, page);
        // 判断是否是debug版本
        if (SdkCore.getInstance().isDebug()) {
            String bundleUrl = buildBundleUrl(page);
            if (!TextUtils.isEmpty(bundleUrl)) {
                if (intent != null) {
                    intent.putExtra(IntentExtras.EXTRA_URL, bundleUrl);
                    intent.putExtra(IntentExtras.EXTRA_BUNDLE_URL, bundleUrl);
                } else {
                    intent = new Intent();
                    intent.putExtra(IntentExtras.EXTRA_URL, bundleUrl);
                    intent.putExtra(IntentExtras.EXTRA_BUNDLE_URL, bundleUrl);
                }
            }
        }
        return intent;
    }


}
