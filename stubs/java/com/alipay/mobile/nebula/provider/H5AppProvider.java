// Stand-in for the mPaaS Nebula app center, which is not served: the record of installed offline
// apps (filled by preset packages, each unpacked to its install path). There is no package server,
// so downloads fail, and only an app whose package was loaded counts as available/installed.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.callback.H5AppInstallCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5AppProvider {

    private final Map<String, AppInfo> apps = new ConcurrentHashMap<>();
    private final Map<String, String> installPaths = new ConcurrentHashMap<>();

    public void addApp(String appId, String version, String installPath) {
        if (appId == null || version == null || installPath == null) {
            return;
        }
        AppInfo info = new AppInfo();
        info.app_id = appId;
        info.version = version;
        installPaths.put(appId, installPath);
        apps.put(appId, info);
    }

    public AppInfo getAppInfo(String appId) {
        return appId == null ? null : apps.get(appId);
    }

    public String getVersion(String appId) {
        AppInfo info = getAppInfo(appId);
        return info == null ? null : info.version;
    }

    public boolean isInstalled(String appId, String version) {
        return version != null && version.equals(getVersion(appId));
    }

    public boolean isAvailable(String appId, String version) {
        return isInstalled(appId, version);
    }

    public boolean hasPackage(String appId, String version) {
        return isInstalled(appId, version);
    }

    /**
     * The folder the app's package was unpacked to, or null when that version is not installed.
     */
    public String getInstallPath(String appId, String version) {
        return isInstalled(appId, version) ? installPaths.get(appId) : null;
    }

    public void downloadApp(String appId, String version, H5DownloadCallback callback) {
        if (callback != null) {
            callback.onFailed(null, -1, "no offline package server");
        }
    }

    public void installApp(String appId, String version, H5AppInstallCallback callback) {
        if (callback != null) {
            callback.onResult(isAvailable(appId, version), false);
        }
    }
}
