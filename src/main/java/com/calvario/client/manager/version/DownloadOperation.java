/*
 * Packs an APK download request into an Intent for DownloadService: the app name, a file name made
 * from the version, the URL, a fixed "calvario" pack path and the install flag. The Intent is then
 * started through ServiceManager.
 */
package com.calvario.client.manager.version;

import android.content.Context;
import android.content.Intent;

import com.calvario.client.R;
import com.calvario.client.manager.ServiceManager;
import com.calvario.client.service.DownloadService;

public class DownloadOperation {
    /**
     * 开始下载App
     */
    public static void downloadApk(Context activity, String url, boolean isInstall, String newVersionCode) {
        String appName = activity.getResources().getString(R.string.app_name);
        StringBuffer apkName = new StringBuffer();
        apkName.append("calvario")
                .append("_v")
                .append(newVersionCode)
                .append(".apk");
        Intent intent = new Intent();
        intent.setClass(activity, DownloadService.class);
        intent.putExtra("APP_NAME", appName);
        intent.putExtra("APP_FILE", apkName.toString());
        // Every space in the URL is removed, not just leading or trailing ones; a null url throws
        // NullPointerException here.
        intent.putExtra("APP_URL", url.replace(" ", ""));
        intent.putExtra("PACK_PATH", "calvario");
        intent.putExtra("IS_INSTALL", isInstall);
        ServiceManager.startService(intent);
    }
}
