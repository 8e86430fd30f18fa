// Stand-in for the mPaaS Nebula provider registry, which is not served: providers are stored by
// name (the interface's class name); the app record (H5AppProvider) is there from the start.
package com.alipay.mobile.nebula.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5ProviderManager {

    private final Map<String, Object> providers = new ConcurrentHashMap<>();

    public H5ProviderManager() {
        providers.put(H5AppProvider.class.getName(), new H5AppProvider());
    }

    public void setProvider(String name, Object provider) {
        if (name == null) {
            return;
        }
        if (provider == null) {
            providers.remove(name);
        } else {
            providers.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getProvider(String name) {
        return name == null ? null : (T) providers.get(name);
    }
}
