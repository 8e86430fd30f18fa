/*
 * Thin wrappers over the AndroidX permission check and request, plus a jump to the system Wi-Fi
 * settings; each acts on the activity passed in.
 */
package com.calvario.sdk.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean hasPermission(Activity activity, String permission) {
        // Only PERMISSION_GRANTED counts, so a denied permission gives false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back to the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Only one permission is requested per call.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void toWifiSetting(Activity activity) {
        // This is a plain startActivity, so no result comes back to the activity.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
