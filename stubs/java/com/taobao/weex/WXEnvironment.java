// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the engine's environment: the application, the custom options pages can read, and the
// remote-debug settings.
package com.taobao.weex;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEnvironment {
    public static boolean sRemoteDebugMode;
    public static boolean sDebugServerConnectable;
    public static String sRemoteDebugProxyUrl;

    static Application sApplication;
    private static final Map<String, String> customOptions = new ConcurrentHashMap<>();

    public static Application getApplication() {
        return sApplication;
    }

    public static void addCustomOptions(String key, String value) {
        if (key != null && value != null) {
            customOptions.put(key, value);
        }
    }
}
