/*
 * Returns the device's maker, model and Android release straight from android.os.Build.
 */
package com.calvario.sdk.util;

import android.os.Build;

public class DeviceUtil {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "11".
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
