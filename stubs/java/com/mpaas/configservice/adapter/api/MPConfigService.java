// Stand-in for the mPaaS config service (MPConfigService), which is not served: there is no remote
// config server here, so no key has a value and no change is ever announced.
package com.mpaas.configservice.adapter.api;

import com.alipay.mobile.base.config.ConfigService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MPConfigService {

    private static final List<ConfigService.ConfigChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addConfigChangeListener(ConfigService.ConfigChangeListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void loadConfigImmediately(long delay) {
        // No config server to load from.
    }

    public static String getConfig(String key) {
        return null;
    }
}
