// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which is not served: holds the
// Application handed to QuinoxlessFramework.setup and the service context of the H5 container.
package com.alipay.mobile.framework;

import android.app.Application;

public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private volatile Application application;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
