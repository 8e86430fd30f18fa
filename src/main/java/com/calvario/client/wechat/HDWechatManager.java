/*
 * Holds process-wide WeChat settings and callbacks in one lazily created instance: the app id read
 * from EncrytionKey, a general HDWechatListener and a payment WechatPayListener that other code
 * sets and reads back. init registers the app id with the WeChat SDK, and openMini builds a
 * mini-program launch request with that same id. The channel code from HDDeviceHelper decides
 * which channel id is returned.
 */
package com.calvario.client.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.hybridengine.listener.HDWechatListener;
import com.calvario.sdk.util.EncrytionKey;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信管理类。
 */

public class HDWechatManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile HDWechatManager instance;
    /**
     * Filled at construction; getAppId repeats the lookup while this is still null or empty.
     */
    public String wechatAppId = EncrytionKey.getEncrytWechatAppId();
    public HDWechatListener wechatListener;
    public WechatPayListener payListener;

    public WechatPayListener getPayListener() {
        return payListener;
    }

    /**
     * Checks once without a lock for the common path, then again inside the class lock so two
     * racing threads create only one instance.
     */
    public static HDWechatManager getInstance() {
        if (instance == null) {
            synchronized (HDWechatManager.class) {
                if (instance == null) {
                    instance = new HDWechatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes null to the factory and registers the id afterwards through registerApp.
     */
    public void init(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(getAppId());

    }

    public void initGDT(Context context) {
        // 不再使用广点通
        if (checkGDTChannel()) {
        }
    }

    public void GDTAPPStart() {
        // 不再使用广点通
        if (checkGDTChannel()) {
        }
    }

    public void GDTRegister(String value, double amount, double cost, String type) {
        // 不再使用广点通
        if (checkGDTChannel()) {

        }
    }

    /**
     * Returns false only when the channel code is null or empty; every non-empty code reaches a
     * true return, whether or not it equals either named value.
     */
    public boolean checkGDTChannel() {
        if (TextUtils.isEmpty(HDDeviceHelper.getChannelCode())) {
            return false;
        }
        if (TextUtils.equals(HDDeviceHelper.getChannelCode(), "tf_ad_leave_wx")) {
            return true;
        }
        if (TextUtils.equals(HDDeviceHelper.getChannelCode(), "tf_yyb")) {
            return true;
        }
        return true;
    }

    /**
     * Retries the key lookup on each call while the cached id is empty, so a lookup that failed at
     * construction can still succeed later.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(wechatAppId)) {
            wechatAppId = EncrytionKey.getEncrytWechatAppId();
        }
        return wechatAppId;
    }

    /**
     * Returns the default id unless the channel code equals tf_yyb, which selects the second fixed
     * id; a null channel code gives the default.
     */
    public String getChannelId() {
        String channelId = "20201209";
        if(TextUtils.equals(HDDeviceHelper.getChannelCode(), "tf_yyb")){
            channelId = "1110983540";
        }
        return channelId;
    }

    public void setWechatListener(HDWechatListener wechatListener) {
        this.wechatListener = wechatListener;
    }

    public HDWechatListener getWechatListener() {

        return wechatListener;
    }

    public void setPayListener(WechatPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 智能登录、快速登录
     */
    public final static String LOGIN_AUTO = "authLogin";
    /**
     * 短信登录
     */
    public final static String LOGIN_SMS = "smsLogin";

    /**
     * Builds a fresh API object bound to getAppId from the application context, so no Activity is
     * needed. ghid goes into userName, and a null or empty path is left unset on the request.
     */
    public void openMini(String ghid, String path, int miniType) {
        IWXAPI api = WXAPIFactory.createWXAPI(HDBaseApplication.getInstance().getApplicationContext(), getAppId());

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghid;
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = miniType;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }
}
