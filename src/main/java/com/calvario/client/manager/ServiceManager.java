/*
 * Starts the app's long-running services, first checking by class name so that a service already
 * running is not started again. On Android 8.0 and later they start as foreground services, which
 * must then call startForeground promptly.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.service.LocationService;
import com.calvario.client.service.SecurityService;
import com.calvario.sdk.util.AppUtil;

public class ServiceManager {

    /**
     * These names must match the service classes exactly, because the running check compares
     * against them.
     */
    public static final String LOCATION_SERVICE_CLASS = "com.calvario.client.service.LocationService";

    public static final String SECURITY_SERVICE_CLASS = "com.calvario.client.service.SecurityService";

    public static void startSecurity(Context context) {
        if (!AppUtil.isServiceRunning(context, SECURITY_SERVICE_CLASS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SecurityService.class));
            } else {
                context.startService(new Intent(context, SecurityService.class));
            }
        }
    }

    public static void startService(Intent intent) {
        HDBaseApplication.getInstance().startService(intent);
    }

    /**
     * ContextCompat picks startForegroundService or startService according to the API level.
     */
    public static void startServices(Context context) {
        if (!AppUtil.isServiceRunning(context, LOCATION_SERVICE_CLASS)) {
            ContextCompat.startForegroundService(context, new Intent(context, LocationService.class));
        }
    }

}
