/*
 * Static helpers that start a service through the application object, or start the location
 * service in the foreground only when it is not already running.
 */
package app.manager;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.calvario.sdk.util.AppUtil;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.service.LocationService;

public class ServiceStarter {

    public static final String LOCATION_SERVICE_CLASS = "com.calvario.client.service.LocationService";

    public static void startService2(Intent intent) {
        HDBaseApplication.getInstance().startService(intent);
    }

    /**
     * 开启定位服务
     */
    public static void startLocationService(Context context) {
        // The running check matches on the fully qualified name in LOCATION_SERVICE_CLASS, so that
        // name has to match the real LocationService class.
        boolean running = AppUtil.isServiceRunning(context, LOCATION_SERVICE_CLASS);
        if (!running) {
            Intent intent = new Intent(context, LocationService.class);
            ContextCompat.startForegroundService(context, intent);
        }
    }
}
