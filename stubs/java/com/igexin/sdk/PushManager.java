// Stand-in for the GeTui push SDK (com.igexin.sdk), which is not served: there is no push server here,
// so initializing only records the application context; no client ID is issued and no push arrives.
package com.igexin.sdk;

import android.content.Context;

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
    }
}
