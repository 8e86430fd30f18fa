/*
 * Runs each queued intent on the service's worker thread. It reads the url, file name and install
 * flag, then streams the response body into the chosen folder while broadcasting percentages. On
 * success it reports completion and may open the installer; on failure it deletes the file and
 * reports that. Each broadcast carries a status (0 for in progress or done, 1 for failed) and a
 * value, and is addressed to this app's own package.
 */
package com.calvario.client.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.calvario.sdk.ui.dialog.ProgressDialog;
import com.calvario.sdk.util.PhoneUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the app update (extras APP_URL, APP_FILE, IS_INSTALL) into <external storage>/dwd, or
 * the files directory without a mounted card, where VersionManager looks for it. Progress goes out
 * on ProgressDialog.PROGRESS_ACTION; with IS_INSTALL the finished APK is handed to the installer.
 * Downloads are queued, one at a time.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Without an intent there are no extras to read, so nothing is downloaded or broadcast.
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("APP_URL");
        String fileName = intent.getStringExtra("APP_FILE");
        boolean isInstall = intent.getBooleanExtra("IS_INSTALL", false);
        File dir = PhoneUtils.getSDStatus() ? new File(Environment.getExternalStorageDirectory(), "dwd") : getFilesDir();
        // FileOutputStream needs the folder to exist, so missing folders are created first.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File apkFile = new File(dir, fileName);
        // Success is the only path that sends 100; failure removes any partial APK so an
        // incomplete file is not left under the update's name, then sends status 1 with value 0.
        if (download(url, apkFile)) {
            sendProgress(0, 100);
            if (isInstall) {
                install(apkFile);
            }
        } else {
            apkFile.delete();
            sendProgress(1, 0);
        }
    }

    private boolean download(String url, File file) {
        try {
            // A fresh client is made for each download; execute blocks, which suits the
            // IntentService worker thread.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                // contentLength is -1 when the server sends no length.
                long total = response.body().contentLength();
                long done = 0;
                int lastProgress = -1;
                InputStream is = response.body().byteStream();
                OutputStream os = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                        done += len;
                        // 100 is sent only once the file is complete.
                        int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                        // Only changed percentages are broadcast, at most 100 of them. Example: a
                        // total of 1,000,000 with 8,192 done gives 819,200 / 1,000,000 = 0, and
                        // 500,000 done gives 50; with an unknown length the value stays 0.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            sendProgress(0, progress);
                        }
                    }
                } finally {
                    os.close();
                }
                // An unknown length counts as complete; otherwise a stream that ends early, say
                // 4,096 of 5,000 bytes, gives false and the caller deletes the file.
                return total < 0 || done == total;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sendProgress(int status, int progress) {
        Intent intent = new Intent(ProgressDialog.PROGRESS_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(ProgressDialog.PROGRESS_STATUS_KEY, status);
        intent.putExtra(ProgressDialog.PROGRESS_VALUE_KEY, progress);
        sendBroadcast(intent);
    }

    private void install(File apkFile) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.calvario.client.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A service has no task of its own, so the installer must start in a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
