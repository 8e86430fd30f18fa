// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// the service asks the mobile carrier for the device's number; here the device answers it. One-click
// login is available when the device has a ready SIM card whose number it reports (TelephonyManager,
// which the host sets); otherwise the environment check, number prefetch and token request answer
// through onTokenFailed that it is unavailable, and the app falls back to SMS-code login.
// getLoginToken shows the auth page (LoginAuthActivity) with the number masked; its login button
// hands the app a token that names the number, signed with the "numberauth" key of the key file
// named by the setting hdteach.keyFile, which the backend stand-in checks. Answers are posted to the
// main thread, as they arrive later than the call.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PhoneNumberAuthHelper {
    /** Not one of the codes the app acts on (600000 token, 600024 check passed, 700000 cancelled). */
    private static final String CODE_UNAVAILABLE = "-1";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private Context context;
    private TokenResultListener authListener;
    AuthUIControlClickListener uiClickListener;
    AuthUIConfig authUIConfig;
    /** The auth page while it is shown. */
    LoginAuthActivity page;

    private PhoneNumberAuthHelper() {
    }

    /**
     * One helper per process; each call makes listener the one that hears the answers.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        instance.authListener = listener;
        return instance;
    }

    static PhoneNumberAuthHelper getInstance() {
        return instance;
    }

    /** The number of a ready SIM card, or null when there is none or the device does not tell it. */
    String number() {
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY
                    && !TextUtils.isEmpty(telephony.getLine1Number())) {
                return telephony.getLine1Number();
            }
        } catch (SecurityException e) {
            // no READ_PHONE_STATE permission: the number stays unknown
        }
        return null;
    }

    static String ret(String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        return JSON.toJSONString(ret);
    }

    void answer(final boolean success, final String ret) {
        final TokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onTokenSuccess(ret);
                } else {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    private void fail(String what) {
        answer(false, ret(CODE_UNAVAILABLE, what + ": one-click login is not available on this device", null));
    }

    public void checkEnvAvailable(int type) {
        if (number() == null) {
            fail("checkEnvAvailable");
        } else {
            answer(true, ret("600024", "终端支持认证", null));
        }
    }

    /**
     * Shows the auth page; the page reports itself shown (600001) and its login button the token.
     */
    public void getLoginToken(Context context, int timeout) {
        if (number() == null) {
            fail("getLoginToken");
        } else if (page == null) {
            Intent intent = new Intent(context, LoginAuthActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** The login button with the agreement checked: a token naming the number, signed. */
    void issueToken() {
        JSONObject claims = new JSONObject(true);
        claims.put("mobile", number());
        claims.put("iat", System.currentTimeMillis());
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        String payload = Base64.encodeToString(claims.toJSONString().getBytes(StandardCharsets.UTF_8), flags);
        try {
            Properties keys = new Properties();
            String file = System.getProperty("hdteach.keyFile");
            if (file != null) {
                try (InputStream in = new FileInputStream(file)) {
                    keys.load(in);
                }
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(keys.getProperty("numberauth")).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sign = Base64.encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)), flags);
            answer(true, ret("600000", "获取token成功", payload + "." + sign));
        } catch (Exception e) {
            answer(false, ret("600011", "获取token失败: " + e, null));
        }
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        final String number = number();
        final String vendor = number == null ? null
                : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    listener.onTokenFailed(null, ret(CODE_UNAVAILABLE, "accelerateLoginPage: one-click login is not available on this device", null));
                } else {
                    listener.onTokenSuccess(vendor);
                }
            }
        });
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * The app registers no custom views (only XML layouts), so there is nothing to remove.
     */
    public void removeAuthRegisterViewConfig() {
    }

    /**
     * The stand-in's auth page shows no loading view while the app logs in, so there is none to hide.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }
}
