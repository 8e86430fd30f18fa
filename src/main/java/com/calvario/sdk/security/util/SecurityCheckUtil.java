package com.calvario.sdk.security.util;

import java.io.File;

/**
 * Root and Xposed checks.
 */
public class SecurityCheckUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su"
    };

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    private static SecurityCheckUtil singleInstance;

    public static SecurityCheckUtil getSingleInstance() {
        if (singleInstance == null) {
            synchronized (SecurityCheckUtil.class) {
                if (singleInstance == null) {
                    singleInstance = new SecurityCheckUtil();
                }
            }
        }
        return singleInstance;
    }

    /**
     * True when an su binary sits in one of the usual places.
     */
    public boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws and looks for the Xposed bridge among the callers in the stack trace (Xposed hooks
     * run through it); also true when the bridge class can be loaded.
     */
    public boolean isXposedExistByThrow() {
        try {
            throw new Exception("xposed check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (XPOSED_BRIDGE.equals(element.getClassName())) {
                    return true;
                }
            }
        }
        try {
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
