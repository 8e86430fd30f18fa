/*
 * Gathers identifying details about the running app and device into a JSON object, and flags signs
 * that the app may be running in a duplicated or altered environment. buildDeviceJson calls the
 * other static helpers in turn: the files directory path, two identifiers read from the provider
 * held by SecurityConfig, a scan of installed packages, and the app's package name and label. Each
 * step is guarded separately, so a failing source only leaves its key out. The provider must be
 * set on SecurityConfig beforehand, or both identifiers are null and omitted.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.security.model.CamouflageInfo;
import com.calvario.sdk.security.model.CamouflageItem;

import sdk.core.SdkCore;
import com.calvario.sdk.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo2 {
    public static volatile DeviceInfo2 instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static DeviceInfo2 getInstance() {
        if (null == instance) {
            synchronized (DeviceInfo2.class) {
                if (null == instance) {
                    instance = new DeviceInfo2();
                }
            }
        }
        return instance;
    }

    public static JSONObject buildDeviceJson() {
        JSONObject deviceJson = new JSONObject();
        // Set by any of three independent checks below; the hasHdCamouflage key is written only
        // when at least one fires, so its absence means none did.
        boolean hasHdCamouflage = false;

        try {
            String dirPath = getFilesDirPath();
            if (!TextUtils.isEmpty(dirPath)) {
                // A files path containing either marker, for example one with /999/ in it, counts
                // as a sign on its own.
                if (dirPath.contains("virtual") || dirPath.contains("/999/")) {
                    hasHdCamouflage = true;
                }
                deviceJson.put("dirPath", dirPath);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        String deviceId = null;
        try {
            deviceId = getDeviceId2();
            if (!TextUtils.isEmpty(deviceId)) {
                deviceJson.put("deviceId", deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String id = getUniqueId();
            if(!TextUtils.isEmpty(id)) {
                deviceJson.put("id", id);
                // The flag is raised only when both values are non-empty and differ; a missing
                // deviceId skips this check.
                if (!TextUtils.isEmpty(deviceId) && !TextUtils.equals(id, deviceId)) {
                    hasHdCamouflage = true;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            CamouflageInfo camouflageInfo = getCamouflageInfo();
            if (camouflageInfo != null) {
                // Stored as a serialized JSON string, not a nested object, so readers must parse
                // it again.
                deviceJson.put("camouflageInfo", JSON.toJSONString(camouflageInfo));
                // More than one package matching this app's own package name, or any package whose
                // label merely contains this app's name, raises the flag.
                if (camouflageInfo.count > 1 || camouflageInfo.similarCount > 0) {
                    hasHdCamouflage = true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            String packageName = SdkCore.getInstance().getApplication().getApplicationContext().getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                deviceJson.put("packageName", packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Context context = SdkCore.getInstance().getApplication().getApplicationContext();
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            if (!TextUtils.isEmpty(appName)) {
                deviceJson.put("appName", appName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasHdCamouflage) {
            try {
                deviceJson.put("hasHdCamouflage", true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return deviceJson;
    }

    /**
     * Falls back to the plain path if the absolute one is empty; returns null when there is no
     * directory or an exception is thrown.
     */
    public static String getFilesDirPath() {
        String dirPath = null;
        try {
            File dir = SdkCore.getInstance().getApplication().getFilesDir();
            if (dir != null) {
                dirPath = dir.getAbsolutePath();
                if (TextUtils.isEmpty(dirPath)) {
                    dirPath = dir.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * Returns null when no provider has been set on SecurityConfig, which buildDeviceJson treats
     * as a missing id.
     */
    public static String getDeviceId2() {
        String deviceId = null;
        try {
            app.device.DeviceInfo2 deviceInfo = SecurityConfig.getOrCreate().getProvider();
            if (deviceInfo != null) {
                deviceId = deviceInfo.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Returns the provider's getDeviceModel value, or null with no provider or on error.
     */
    public static String getUniqueId() {
        String uniqueId = null;
        try {
            app.device.DeviceInfo2 deviceInfo = SecurityConfig.getOrCreate().getProvider();
            if (deviceInfo != null) {
                uniqueId = deviceInfo.getDeviceModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    // Collects installed apps that share this package name or whose label contains this app's name
    public static CamouflageInfo getCamouflageInfo() {
        // Any exception during the scan, such as a null label or app name, discards the partial
        // results and yields null.
        try {
            CamouflageInfo info = new CamouflageInfo();
            ArrayList<CamouflageItem> list = new ArrayList<>();
            Context context = SdkCore.getInstance().getApplication().getApplicationContext();
            String selfPackageName = context.getPackageName();
            String appName = AppUtil.getAppName(context);
            int count = 0;
            int similarCount = 0;
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo == null) {
                    continue;
                }
                String name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                // The running app itself matches here, which is why buildDeviceJson only flags a
                // count above one.
                if (selfPackageName.equals(packageInfo.packageName)) {
                    CamouflageItem item = new CamouflageItem();
                    item.name = name;
                    item.packName = packageInfo.packageName;
                    list.add(item);
                    count++;
                }
                // Labels that contain the app name without equalling it, such as "MyApp 2" against
                // "MyApp", count as similar; one package can be added to the list by both checks.
                if (name.contains(appName) && !TextUtils.equals(name, appName)) {
                    CamouflageItem item = new CamouflageItem();
                    item.name = name;
                    item.packName = packageInfo.packageName;
                    list.add(item);
                    similarCount++;
                }
            }
            info.count = count;
            info.similarCount = similarCount;
            info.list = list;
            // Returns null rather than an empty result, so buildDeviceJson adds no camouflageInfo
            // key when nothing matched.
            if (count > 0 || similarCount > 0 || list.size() > 0) {
                return info;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
