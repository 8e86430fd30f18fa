/*
 * Starts DownloadService for one APK download by packing into an intent the app's display name, a
 * file name of the form demoapp_v<versionCode>.apk, the URL with its spaces removed, the fixed
 * folder name "demoapp" and whether to install when done.
 */
package app.download;

import android.content.Context;
import android.content.Intent;

import app.manager.ServiceStarter;

import com.calvario.client.R;
import com.calvario.client.service.DownloadService;

public class DownloadLauncher {

    public static void startDownload(Context context, String url, boolean isInstall, String versionCode) {
        String appName = context.getResources().getString(R.string.app_name);
        StringBuffer sb = new StringBuffer().append("demoapp").append("_");
        // Example: versionCode "3.2" gives "demoapp_v3.2.apk"; a null versionCode appends the text
        // "null".
        sb.append("v").append(versionCode).append(".apk");

        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("APP_NAME", appName);
        intent.putExtra("APP_FILE", sb.toString());
        // Every space is stripped, not just leading or trailing ones, and a null url throws here
        // before any service is started.
        intent.putExtra("APP_URL", url.replace(" ", ""));
        intent.putExtra("PACK_PATH", "demoapp");
        intent.putExtra("IS_INSTALL", isInstall);
        ServiceStarter.startService2(intent);
    }
}
