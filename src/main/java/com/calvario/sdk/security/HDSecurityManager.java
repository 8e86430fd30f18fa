/*
 * Gathers device and runtime signals for spotting emulators, virtual sandboxes, cloned or
 * look-alike copies of the host app, root and Xposed. getInfo runs every probe in its own try
 * block and merges what succeeds into one JSONObject, adding a flag when any probe looks
 * suspicious. The detector methods run similar probes but report only the first hit through an
 * HDDetectorListener. Most probes read the Application from HDBaseConfig, and device ids come from
 * the provider stored through HDSecurityConfig, so both must be set up first. Errors are printed
 * and swallowed, so callers get null, empty or partial results rather than exceptions.
 */
package com.calvario.sdk.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.security.detector.EmulatorDetector;
import com.calvario.sdk.security.listener.HDDetectorListener;
import com.calvario.sdk.security.listener.HDEmulatorListener;
import com.calvario.sdk.security.model.CamouflageInfo;
import com.calvario.sdk.security.model.CamouflageItem;
import com.calvario.sdk.security.util.EmulatorCheckCallback;
import com.calvario.sdk.security.util.EmulatorCheckUtil;
import com.calvario.sdk.security.util.SecurityCheckUtil;
import com.calvario.sdk.util.AppUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDSecurityManager {

    public static volatile HDSecurityManager instance;

    public static HDSecurityManager getInstance() {
        if (instance == null) {
            synchronized (HDSecurityManager.class) {
                if (instance == null) {
                    instance = new HDSecurityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the app's private files directory, or null when the Application is unavailable and
     * the lookup throws. getPath is used only if the absolute path comes back empty.
     */
    public static String getHDFileDir() {
        String dirPath = null;
        try {
            File file = HDBaseConfig.getInstance().getApplication().getFilesDir();
            if (file != null) {
                dirPath = file.getAbsolutePath();
                if (TextUtils.isEmpty(dirPath)) {
                    dirPath = file.getPath();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dirPath;
    }

    /**
     * Returns the configured provider's device id, or null when no provider is set or the provider
     * throws.
     */
    public static String getDeviceId() {
        try {
            if (HDSecurityConfig.getInstance().getSecurityListener() != null) {
                return HDSecurityConfig.getInstance().getSecurityListener().getDeviceId();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the provider's getDeviceModel value, not its device id. getInfo and detectorVirtual
     * compare the two.
     */
    public static String readId() {
        try {
            if (HDSecurityConfig.getInstance().getSecurityListener() != null) {
                return HDSecurityConfig.getInstance().getSecurityListener().getDeviceModel();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Scans at most the first 70 installed packages and keeps those without FLAG_SYSTEM. The count
     * check runs before each add, so at most 21 apps are returned: after the 21st add count is 21,
     * and the next pass breaks.
     */
    public static ArrayList<PackageInfo> getAllApps(Context context) {
        ArrayList<PackageInfo> apps = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            int len = packageInfoList.size() > 70 ? 70 : packageInfoList.size();
            int count = 0;
            for (int i = 0; i < len; i++) {
                if (count > 20) {
                    break;
                }
                PackageInfo packageInfo = packageInfoList.get(i);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    count++;
                    apps.add(packageInfo);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return apps;
    }

    /**
     * Each probe below is independent. A failing probe leaves its keys out but does not stop the
     * later ones, and the suspicious flag collects hits from all of them.
     */
    public static JSONObject getInfo() {
        boolean suspicious = false;
        JSONObject info = new JSONObject();
        String dirPath = null;
        /* 虚拟沙箱 */
        try {
            dirPath = HDSecurityManager.getHDFileDir();
            if (!TextUtils.isEmpty(dirPath)) {
                // A files path containing "virtual" or "/999/" marks the app as suspicious. The
                // path is still recorded when it looks normal.
                if (dirPath.contains("virtual") || dirPath.contains("/999/")) {
                    suspicious = true;
                }
                info.put("dirPath", dirPath);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        String deviceId = null;
        /* 虚拟沙箱 */
        try {
            deviceId = HDSecurityManager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                info.put("deviceId", deviceId);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        /* 虚拟沙箱 */
        try {
            String id = HDSecurityManager.readId();
            if (!TextUtils.isEmpty(id)) {
                info.put("id", id);
                // If both values are present and differ, the run is treated as suspicious.
                if (!TextUtils.isEmpty(deviceId)
                        && !TextUtils.equals(id, deviceId)
                ) suspicious = true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        /* 虚拟沙箱 */
        try {
            CamouflageInfo camouflageInfo = HDSecurityManager.getCamouflageAppInfo();
            if (camouflageInfo != null) {
                info.put("camouflageInfo", JSON.toJSONString(camouflageInfo, SerializerFeature.DisableCircularReferenceDetect));

                // count > 1 means the host package name was seen at least twice in the installed
                // list. similarCount > 0 means another app's label contains the host app's label.
                if (camouflageInfo.count > 1 || camouflageInfo.similarCount > 0) {
                    suspicious = true;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            Context context = HDBaseConfig.getInstance().getApplication().getApplicationContext();
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                info.put("packageName", packageName);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            Context context = HDBaseConfig.getInstance().getApplication().getApplicationContext();
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            if (!TextUtils.isEmpty(appName)) {
                info.put("appName", appName);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        /* WIFI */
        try {
            ArrayList<ScanResult> list = HDSecurityManager.getWifiList();
            JSONArray array = new JSONArray();
            if (list != null) {
                // Exactly one distinct network after filtering counts as suspicious. Zero networks
                // does not, and the "wifi" array is written even when it is empty.
                if (list.size() == 1) {
                    suspicious = true;
                }
                for (ScanResult scan :
                        list) {
                    JSONObject object = new JSONObject();
                    object.put("wifi-ssid", scan.SSID);
                    array.add(object);
                }
            }
            info.put("wifi", array);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        /* 模拟器属性检测 */
        try {
            String product_goldfish = HDSecurityManager.getSystemProperty("ro.hardware");
            String product_kernel_qemu = HDSecurityManager.getSystemProperty("ro.kernel.qemu");
            String product_sdk = HDSecurityManager.getSystemProperty("ro.product.model");
            info.put("goldfish", product_goldfish);
            info.put("emu", product_kernel_qemu);
            info.put("sdk", product_sdk);

            // getSystemProperty returns "" when reflection fails, so these checks normally do not
            // throw. A hit on any one property marks the run: ro.hardware containing goldfish or
            // android_x86, a non-empty ro.kernel.qemu, or a model of exactly "sdk".
            if (product_goldfish.contains("goldfish")
                    || product_kernel_qemu.length() > 0
                    || product_sdk.equals("sdk")
                    || product_goldfish.contains("android_x86")
            ) {
                suspicious = true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // hasHdCamouflage is only ever written as true. When nothing looks suspicious the key is
        // simply absent.
        if (suspicious) {
            try {
                info.put("hasHdCamouflage", true);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Scans non-system packages, skipping any whose name starts with "com.android", and returns
     * null if anything throws. listApp samples the first 20 apps seen. list gathers the matches
     * that end the scan.
     */
    public static CamouflageInfo getCamouflageAppInfo() {
        try {
            CamouflageInfo camouflageInfo = new CamouflageInfo();
            ArrayList<CamouflageItem> list = new ArrayList<>();
            ArrayList<CamouflageItem> listApp = new ArrayList<>();
            Context context = HDBaseConfig.getInstance().getApplication().getApplicationContext();
            String currentPackageName = context.getPackageName();
            String currentAppName = AppUtil.getAppName(context);
            PackageManager packageManager = context.getPackageManager();
            boolean hasSimilarPackage = false;
            int count = 0;
            int countApp = 0;
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfoList) {
                if (packageInfo == null) {
                    continue;
                }
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || packageInfo.packageName.startsWith("com.android")) {
                    continue;
                }
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                CamouflageItem camouflageItem = new CamouflageItem();
                camouflageItem.name = appName;
                camouflageItem.packName = packageInfo.packageName;
                // countApp keeps increasing past 20, but only the first 20 items are kept.
                if (countApp < 20) {
                    listApp.add(camouflageItem);
                }
                countApp++;
                // This check runs before the label check. A second entry with the host package
                // name sets count to 2 and ends the scan at once.
                if (currentPackageName.equals(packageInfo.packageName)) {
                    list.add(camouflageItem);
                    count++;
                    if (count > 1) {
                        break;
                    }
                }
                // Example: host label "Notes" and another app labelled "Notes Pro" gives
                // similarCount 1 and stops the scan. An app labelled exactly "Notes" only matches
                // through the package-name check.
                if (appName.contains(currentAppName)) {
                    if (!TextUtils.equals(appName, currentAppName)) {
                        list.add(camouflageItem);
                        hasSimilarPackage = true;
                        break;
                    }
                }
            }
            camouflageInfo.count = count;
            camouflageInfo.similarCount = hasSimilarPackage ? 1 : 0;
            camouflageInfo.list = list;
            camouflageInfo.listApp = listApp;
            return camouflageInfo;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Takes at most the first 5 scan results, skips empty SSIDs and drops repeats of the same SSID
     * plus capabilities string. Example: two results for "Home" with identical capabilities give
     * one entry.
     */
    public static ArrayList<ScanResult> getWifiList() {
        ArrayList<ScanResult> list = new ArrayList<>();
        try {
            WifiManager wifiManager = (WifiManager) HDBaseConfig
                    .getInstance().getApplication()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            List<ScanResult> resultList = wifiManager.getScanResults();
            if (resultList != null && resultList.size() > 0) {
                Map<String, Integer> map = new HashMap<>();
                int len = resultList.size() > 5 ? 5 : resultList.size();
                for (int i = 0; i < len; i++) {
                    ScanResult scanResult = resultList.get(i);
                    if (!scanResult.SSID.isEmpty()) {
                        String key = scanResult.SSID + " " + scanResult.capabilities;
                        if (!map.containsKey(key)) {
                            map.put(key, i);
                            list.add(scanResult);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a system property by reflection through android.os.SystemProperties.get(String). The
     * method is static, so the receiver passed to invoke is ignored. Any listed reflection failure
     * is printed and leaves the default "". Other exceptions propagate to the caller.
     */
    public static String getSystemProperty(String key) throws Exception {
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(c, key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return value;
    }

    /* 启动环境模拟器检测 --- start --- */
    public void detectEmulator(Context context, HDEmulatorListener emulatorListener) {
        // Full detection with debug output and the QEMU-property check both turned off. The result
        // is forwarded together with EmulatorDetector's device info, and the third listener
        // argument is always null.
        EmulatorDetector.with(context)
                .setDebug(false)
                .setCheckQumeProps(false)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(boolean isEmulator) {
                        emulatorListener.onResult(isEmulator, EmulatorDetector.getDeviceInfo(), null);
                    }
                });
    }

    /**
     * Same forwarding as detectEmulator, but uses detectSimple with the detector's default
     * settings.
     */
    public void detectEmulatorSimple(Context context, HDEmulatorListener emulatorListener) {
        EmulatorDetector.with(context)
                .detectSimple(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(boolean isEmulator) {
                        emulatorListener.onResult(isEmulator, EmulatorDetector.getDeviceInfo(), null);
                    }
                });
    }
    /* 启动环境模拟器检测 --- end --- */

    /* 检测模拟器 */
    public void detectorEmulator(HDDetectorListener detectorListener) {
        // First tries the three system properties, the same test getInfo uses. A hit reports true
        // with their values as JSON and returns without the slower check.
        try {
            String product_goldfish = getSystemProperty("ro.hardware");
            String product_kernel_qemu = getSystemProperty("ro.kernel.qemu");
            String product_sdk = getSystemProperty("ro.product.model");
            if (product_goldfish.contains("goldfish")
                    || product_kernel_qemu.length() > 0
                    || product_sdk.equals("sdk")
                    || product_goldfish.contains("android_x86")
            ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goldfish", product_goldfish);
                jsonObject.put("emu", product_kernel_qemu);
                jsonObject.put("sdk", product_sdk);
                if (detectorListener != null) {
                    detectorListener.onDetector(true, JSON.toJSONString(jsonObject));
                }
                return;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Runs when the property test finds nothing or throws. The conclusion is passed on only
        // when the utility reports an emulator, and null otherwise.
        try {
            EmulatorCheckUtil.getSingleInstance().readSysProperty(
                    HDBaseConfig.getInstance().getApplication(), new EmulatorCheckCallback() {
                        @Override
                        public void findEmulator(boolean isEmulator, int model_type, String conclusion) {
                            if (detectorListener != null) {
                                detectorListener.onDetector(isEmulator, !isEmulator ? null : conclusion);
                            }
                        }
                    });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /* 检测Root */
    public void detectorRoot(HDDetectorListener detectorListener) {
        // A positive result reports {"isRoot":true} and returns. A negative result, a thrown check
        // or a positive result with no listener falls through to the false report below.
        try {
            boolean isRoot = SecurityCheckUtil.
                    getSingleInstance().
                    isRoot();
            if (detectorListener != null && isRoot) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isRoot", isRoot);
                detectorListener.onDetector(isRoot, JSON.toJSONString(jsonObject));
                return;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (detectorListener != null) {
            detectorListener.onDetector(false, null);
        }
    }

    /* 检测Xposed */
    public void detectorXposed(HDDetectorListener detectorListener) {
        // Same pattern as detectorRoot. Only a positive result with a listener reports true with
        // {"xposed":true}, and every other path reports false with null.
        try {
            boolean containsXposed = SecurityCheckUtil.
                    getSingleInstance().
                    isXposedExistByThrow();
            if (containsXposed && detectorListener != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("xposed", containsXposed);
                detectorListener.onDetector(containsXposed, JSON.toJSONString(jsonObject));
                return;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (detectorListener != null) {
            detectorListener.onDetector(false, null);
        }
    }

    /* 检测异常应用+沙箱虚拟应用 */
    public void detectorVirtual(boolean isCheckCamouflageApp, HDDetectorListener detectorListener) {
        // Probes run in a fixed order: files path, then id mismatch, then, if asked, look-alike
        // apps. The first hit is reported and ends the method, and false with null is reported
        // only if none hits.
        JSONObject info = new JSONObject();
        String dirPath;
        try {
            dirPath = HDSecurityManager.getHDFileDir();
            if (!TextUtils.isEmpty(dirPath)) {
                if (dirPath.contains("virtual") || dirPath.contains("/999/")) {
                    // Unlike getInfo, the path is recorded only on a hit, so the payload holds
                    // just the suspicious path.
                    info.put("dirPath", dirPath);
                    if (detectorListener != null) {
                        detectorListener.onDetector(true, JSON.toJSONString(info));
                    }
                    return;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            String deviceId = HDSecurityManager.getDeviceId();
            String id = HDSecurityManager.readId();
            // Both values must be present. One missing value is not treated as a mismatch.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(deviceId)
                        && !TextUtils.equals(id, deviceId)) {
                    info.put("id", id);
                    info.put("deviceId", deviceId);
                    if (detectorListener != null) {
                        detectorListener.onDetector(true, JSON.toJSONString(info));
                    }
                    return;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (isCheckCamouflageApp) {
            try {
                CamouflageInfo camouflageInfo = HDSecurityManager.getCamouflageAppInfo();
                if (camouflageInfo != null) {
                    if (camouflageInfo.count > 1 || camouflageInfo.similarCount > 0) {
                        // The listener receives the serialized CamouflageInfo itself, not this
                        // info object.
                        info.put("camouflageInfo", JSON.toJSONString(camouflageInfo));
                        if (detectorListener != null) {
                            detectorListener.onDetector(true, JSON.toJSONString(camouflageInfo, SerializerFeature.DisableCircularReferenceDetect));
                        }
                        return;
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        if (detectorListener != null) {
            detectorListener.onDetector(false, null);
        }
    }
}
