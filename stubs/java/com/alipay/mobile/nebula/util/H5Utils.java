// Stand-in for the mPaaS Nebula utils, which are not served: the provider registry, service lookup
// and the application context.
package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5ProviderManager;

public class H5Utils {

    private static final H5ProviderManager PROVIDER_MANAGER = new H5ProviderManager();

    public static H5ProviderManager getH5ProviderManager() {
        return PROVIDER_MANAGER;
    }

    public static void setProvider(String name, Object provider) {
        PROVIDER_MANAGER.setProvider(name, provider);
    }

    public static <T> T getProvider(String name) {
        return PROVIDER_MANAGER.getProvider(name);
    }

    public static <T> T findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
