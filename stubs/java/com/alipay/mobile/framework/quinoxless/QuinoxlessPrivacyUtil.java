// Stand-in for the mPaaS Quinoxless framework, which is not served: keeps the user's privacy
// consent in the app's preferences (no other mPaaS component listens for it here).
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.SharedPreferences;

public class QuinoxlessPrivacyUtil {

    private static final String PREFS = "mpaas_quinoxless_privacy";
    private static final String KEY_AGREED = "agreed";

    public static void sendPrivacyAgreedBroadcast(Context context) {
        prefs(context).edit().putBoolean(KEY_AGREED, true).apply();
    }

    public static boolean isUserAgreed(Context context) {
        return prefs(context).getBoolean(KEY_AGREED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
