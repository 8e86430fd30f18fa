// Stand-in for the GeTui push SDK (com.igexin.sdk), which is not served: there is no push server here,
// so initializing records the application context and registers this install with a client ID of its
// own (random, kept in the app's preferences so it stays the same across starts); no push arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("cid")) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder cid = new StringBuilder();
            for (byte b : bytes) {
                cid.append(String.format("%02x", b));
            }
            prefs.edit().putString("cid", cid.toString()).apply();
        }
    }

    /** The client ID of this install, or null before initialize. */
    public String getClientid(Context context) {
        return context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("cid", null);
    }
}
