/*
 * Launch screen that picks a splash layout, makes the status bar transparent, passes options to
 * Weex and logs launch and first-activation events. It then forwards straight to the home screen
 * or the splash screen, depending on whether privacy consent was given. Any push payload it
 * received is passed along, and the activity finishes itself so it does not stay behind the next
 * screen.
 */
package com.calvario.client.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;
import statusbar.StatusBarUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXViewUtils;

public class LoadingActivity extends HDBaseActivity {
    public final static String TAG = LoadingActivity.class.getSimpleName();

    /**
     * The choice is keyed by app version: unless the cached guide entry for this version has
     * isInit true, the first-run layout activity_splash is used. A failed cache read falls back to
     * the normal layout.
     */
    private void initSplash() {
        int layoutId;
        try {
            JSONObject guideParams = CacheSdk.getInstance().getCache("GuidePage" + HDDeviceHelper.getAppVersion());
            if (guideParams == null || !guideParams.containsKey("isInit") || !guideParams.getBoolean("isInit")) {
                layoutId = R.layout.activity_splash;
            } else {
                layoutId = R.layout.activity_splash_normal;
            }
        }catch (Exception e){
            e.printStackTrace();
            layoutId = R.layout.activity_splash_normal;
        }
        setContentView(layoutId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init
        initSplash();
        StatusBarUtil.setTransparentStatusBar(this);
        setPage("loading_page");
        initWXEnvironment();

        SLSLogManager.getInstance().log("app_launch","event_log",null);
        // The flag is set before logging, so the activation event and GDTAPPStart run only on a
        // launch where the cached flag is still unset.
        if (!CacheHelper.getBooleanCache("firstOpen")){
            CacheHelper.setBooleanCache("firstOpen",true);
            SLSLogManager.getInstance().log("app_activate","event_log",null);
            HDWechatManager.getInstance().GDTAPPStart();
        }

        toMainView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initWXEnvironment() {
        try {
            // The status bar height in real pixels is converted to Weex pixels against a 750-wide
            // design width.
            WXEnvironment.addCustomOptions("statusBarHeight", String.valueOf(WXViewUtils.getWeexPxByReal(StatusBarUtil.getStatusBarHeight(this), 750)));
            WXEnvironment.addCustomOptions("hdchannel", HDDeviceHelper.getChannelCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startHDActivity(Intent target){
        String pushParams = null;
        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            pushParams = getIntent().getStringExtra("GT_PUSH");
        }
        if (pushParams != null && target != null) {
            target.putExtra("GT_PUSH", pushParams);
        }
        startActivity(target);
        // Finishing right after startActivity removes this screen, so Back from the target does
        // not return to it.
        finish();
    }

    private void toMainView() {
        Intent target;
        if (HDBaseConfig.getInstance().isAgreePrivacy()) {
            HDBaseApplication.getInstance().setPreStartHome(false);
            target = new Intent(this, HomeActivity.class);
        } else {
            HDBaseApplication.getInstance().setPreStartHome(true);
            target = new Intent(this, SplashActivity.class);
        }
        startHDActivity(target);
        // Zero animation ids make the switch to the next activity happen without a transition.
        overridePendingTransition(0, 0);
    }

}
