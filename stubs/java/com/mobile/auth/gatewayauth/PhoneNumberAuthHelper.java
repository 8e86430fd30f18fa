// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// one-click login asks the mobile carrier for the number, which cannot be done here. So the environment
// check, number prefetch and token request all answer through onTokenFailed that one-click login is
// unavailable, and the app falls back to SMS-code login. Answers are posted to the main thread, as they
// arrive later than the call.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    /** Not one of the codes the app acts on (600000 token, 600024 check passed, 700000 cancelled). */
    private static final String CODE_UNAVAILABLE = "-1";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;

    private PhoneNumberAuthHelper() {
    }

    /**
     * One helper per process; each call makes listener the one that hears the answers.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    private static String unavailable(String what) {
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_UNAVAILABLE);
        ret.setMsg(what + ": one-click login is not available on this device");
        return JSON.toJSONString(ret);
    }

    private void fail(final String what) {
        final TokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(unavailable(what));
            }
        });
    }

    public void checkEnvAvailable(int type) {
        fail("checkEnvAvailable");
    }

    public void getLoginToken(Context context, int timeout) {
        fail("getLoginToken");
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(null, unavailable("accelerateLoginPage"));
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
     * No auth page is ever shown, so there is no loading view to hide and no page to close.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
