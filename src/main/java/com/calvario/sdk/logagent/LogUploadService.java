/*
 * On the IntentService worker thread, collects the paths of the "userLog" files in the logs
 * folder, publishes their number as Constants.pendingLogCount, then uploads them one by one
 * through LogUploader.uploadFile. An upload is treated as progress only when pendingLogCount
 * differs afterwards, and a run of unchanged uploads slows the loop and finally stops it.
 */
package com.calvario.sdk.logagent;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.sdk.common.log.LogUploader;
import app.util2.FileUtils2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class LogUploadService extends IntentService {
    public LogUploadService() {
        super("LogUploadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String logDir = getFilesDir().getAbsolutePath() + Constants.LOG_DIR;
        ArrayList<String> pathList = new ArrayList<String>();

        FileUtils2.listFilePathsFiltered(pathList, new File(logDir), new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return !TextUtils.isEmpty(name) && name.contains(Constants.USER_LOG_PREFIX);
            }
        });
        Constants.pendingLogCount = pathList.size();

        int size = pathList.size();
        int consistantCount = 0;
        int count = 0;

        //串行上传
        while (count < size) {
            String path = pathList.get(count);
            int beforeCount = Constants.pendingLogCount;
            LogUploader.uploadFile(this, path, true);
            // Each unchanged count adds one to consistantCount and each change takes one off. If
            // no upload changes the count, uploads 6 to 10 are each followed by a 5 s sleep, and
            // upload 11 stops the loop, so a twelfth file is not tried.
            if (Constants.pendingLogCount == beforeCount) {
                consistantCount++;
                if (consistantCount > 10)
                    break;
                if (consistantCount > 5) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                consistantCount--;
            }
            count++;
        }
    }
}
