/*
 * Asks an activity for the phone-call, fine-location and storage permissions. Each request method
 * checks the permission with checkPermission2. If it is missing, the first attempt, tracked by a
 * boolean flag in CacheValues, shows the system prompt with a per-permission request code. Later
 * attempts show an alert whose button opens the permission settings screen with that same code.
 * The callback runs only when the permission is already held, so results of a prompt or the
 * settings screen must be handled elsewhere by request code.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calvario.sdk.util.PermissionJumpUtil;
import cache.CacheValues;

import com.calvario.sdk.ui.activity.HDBaseActivity;

public class PermissionHelper {


    public static void requestCallPermission(HDBaseActivity activity, PermissionCallback callback) {
        boolean permission = checkPermission2(activity, Manifest.permission.CALL_PHONE);
        if (!permission) {
            // The flag is set before the prompt, so even if the user dismisses it, the next call
            // goes straight to the settings alert.
            if (!CacheValues.getBoolean("firstCallPhone")) {
                CacheValues.putBoolean("firstCallPhone", true);
                // Request code 1003 is reused for the settings screen below, so both results can
                // be matched by one code.
                com.calvario.sdk.util.permission.PermissionHelper.requestPermission(activity, Manifest.permission.CALL_PHONE, 1003);
            } else {
                activity.alert("示例课堂请求拨打电话权限，以提供更好的服务", null, "设置权限", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.dismissHDAlertDialog();
                        PermissionJumpUtil.openPermManageUI(activity, 1003);
                    }
                }, null, true, false);
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }


    public static void requestLocationPermission(HDBaseActivity activity, PermissionCallback callback) {
        // Only fine location is checked; holding coarse location alone counts as not granted.
        boolean permission = checkPermission2(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permission) {
            if (!CacheValues.getBoolean("firstGPS")) {
                CacheValues.putBoolean("firstGPS", true);
                com.calvario.sdk.util.permission.PermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 1002);
            } else {
                activity.alert("糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！", null, "检查授权", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.dismissHDAlertDialog();
                        PermissionJumpUtil.openPermManageUI(activity, 1002);
                    }
                }, null, true, false);
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }


    public static void requestStoragePermission(HDBaseActivity activity, PermissionCallback callback) {
        boolean permission = checkPermission2(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permission) {
            if (!CacheValues.getBoolean("firstStorage")) {
                CacheValues.putBoolean("firstStorage", true);
                com.calvario.sdk.util.permission.PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001);
            } else {
                activity.alert("示例课堂好像没有获得存储权限，将无法为你保存账户信息、课程信息哦", null, "设置权限", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.dismissHDAlertDialog();
                        PermissionJumpUtil.openPermManageUI(activity, 1001);
                    }
                }, null, true, false);
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }








    public static boolean checkPermission2(Context context, String permission) {

        // From Android M permissions are granted at runtime, so the current grant is read through
        // ContextCompat; earlier versions grant at install time and the package manager answers
        // for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        }
    }
}
