// Stand-in for the mPaaS Nebula H5 container, which is not served: keeps the registered plugins and
// gives each event to those whose filter holds its action, interceptors first.
package com.alipay.mobile.h5container.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5PluginManager {

    private final List<H5SimplePlugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<H5SimplePlugin, H5EventFilter> filters = new ConcurrentHashMap<>();

    public void register(H5SimplePlugin plugin) {
        if (plugin == null) {
            return;
        }
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        filters.put(plugin, filter);
        plugins.add(plugin);
    }

    /**
     * Returns true when a plugin intercepted or handled the event.
     */
    boolean dispatch(H5Event event, H5BridgeContext context) {
        for (H5SimplePlugin plugin : plugins) {
            if (filters.get(plugin).accepts(event.getAction()) && plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5SimplePlugin plugin : plugins) {
            if (filters.get(plugin).accepts(event.getAction()) && plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }
}
