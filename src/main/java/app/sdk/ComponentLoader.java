/*
 * Wraps WeChat SDK registration and GDT action reporting behind one lazily created shared
 * instance. initGdt sets up GDT, and logStartApp and logRegister report actions to it. Each of
 * these three first checks isEnabled and prints any exception instead of throwing it. The cached
 * flags "firstOpen" and "firstRegister" decide whether GDT is set up, and logRegister sets
 * "firstRegister" once it has reported. The instance also holds a PayCallback that callers store
 * and read back.
 */
package app.sdk;

import android.content.Context;
import android.text.TextUtils;

import cache.CacheValues;
import com.calvario.client.helper.HDDeviceHelper;
import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class ComponentLoader {

    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    public static volatile ComponentLoader instance ;
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID" ;
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET" ;
    public static final String LOGIN_TYPE_AUTH = "authLogin" ;
    public static final String LOGIN_TYPE_SMS = "smsLogin" ;

    public PayCallback callback ;

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static ComponentLoader getInstance() {
        if (instance == null) {
            synchronized (ComponentLoader.class) {
                if (instance == null) {
                    instance = new ComponentLoader() ;
                }
            }
        }
        return instance ;
    }
    /**
     *注册微信API
     */
    public void registerWxApp(Context context) {
        // The API object is created without an app id and is then bound to WECHAT_APP_ID. It is
        // not kept, so each call creates and registers a new one.
        final IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, null) ;
        wxAPI.registerApp(WECHAT_APP_ID) ;
    }

    /*
     *初始化广点通
     */
    public void initGdt(Context context) {
        if (!isEnabled())
            return ;
        try {
            // GDT is skipped only when both flags are already true. For example, firstOpen=true
            // with firstRegister=false still sets it up.
            if (!CacheValues.getBoolean("firstOpen") || !CacheValues.getBoolean("firstRegister")) {
                GDTAction.init(context, "YOUR_GDT_USER_ACTION_SET_ID", "YOUR_GDT_APP_SECRET_KEY", getGdtAppId());
                GDTAction.setUserUniqueId(HDDeviceHelper.getDeviceUuid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     *返回广点通平台id
     */
    public String getGdtAppId() {
        // A channel code of "tf_yyb" gets the first id. Any other code, including null, gets the
        // second, because TextUtils.equals accepts null.
        return TextUtils.equals(HDDeviceHelper.getChannelCode(), "tf_yyb")
                ? "1110983540" : "20201209";
    }

    public PayCallback getCallback() {
        return callback;
    }

    /**
     * 回调结果
     * @param callback
     */
    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 广告记录开始
     */
    public void logStartApp() {
        if (!isEnabled())
            return ;
        try {
            GDTAction.logAction("START_APP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无论渠道如何均返回true
     */
    public boolean isEnabled() {
        if (TextUtils.equals(HDDeviceHelper.getChannelCode(), "tf_ad_leave_wx")) {

        }  else if (!TextUtils.equals(HDDeviceHelper.getChannelCode(), "tf_yyb")) {
            return true;
        }
        return true;
    }

    /**
     * 注册记录
     * @param registerType 注册方式 smsLogin短信登录注册 authLogin微信登录授权注册
     * @param lat 纬度
     * @param lng 经度
     * @param cityName 城市名称
     */
    public void logRegister(String registerType, double lat, double lng, String cityName) {
        if (!isEnabled())
            return ;
        try {
            //广告记录，注册行为
            if (!CacheValues.getBoolean("firstRegister")) {
                JSONObject params = new JSONObject();
                params.put("type", registerType);
                params.put("latitude", lat);
                params.put("longitude", lng);
                params.put("cityName", cityName);
                GDTAction.logAction("REGISTER", params);
                CacheValues.putBoolean("firstRegister", true) ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
