// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// initialisation with the app's adapters, and the registries of module and component classes.
package com.taobao.weex;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules =
            new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components =
            new ConcurrentHashMap<>();
    private static volatile boolean initialized;

    /**
     * Only records the application and the config; Weex's initialize also loads its native library
     * and starts the JS framework.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass)
            throws WXException {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            throw new WXException("module needs a name and a class: " + moduleName);
        }
        modules.put(moduleName, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz)
            throws WXException {
        if (TextUtils.isEmpty(type) || clazz == null) {
            throw new WXException("component needs a type and a class: " + type);
        }
        components.put(type, clazz);
    }

    /** The component class registered under type, or null. */
    public static Class<? extends WXComponent> getComponent(String type) {
        return components.get(type);
    }

    /** Restarts the page framework: every open page hears "js_framework_reload" and reloads. */
    public static void reload() {
        // Unlike Weex, no JS framework is restarted here; only the broadcast goes out.
        if (WXEnvironment.sApplication != null) {
            LocalBroadcastManager.getInstance(WXEnvironment.sApplication)
                    .sendBroadcast(new Intent("js_framework_reload"));
        }
    }
}
