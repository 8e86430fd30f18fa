// Stand-in for the mPaaS Quinoxless framework, which is not served: setup stores the Application
// and the callback, init() starts the (in-process) framework and calls onPostInit.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class QuinoxlessFramework {

    private static volatile IInitCallback initCallback;

    public static void setup(Application application, IInitCallback callback) {
        LauncherApplicationAgent.getInstance().setApplication(application);
        initCallback = callback;
    }

    public static void init() {
        IInitCallback callback = initCallback;
        if (callback != null) {
            callback.onPostInit();
        }
    }
}
