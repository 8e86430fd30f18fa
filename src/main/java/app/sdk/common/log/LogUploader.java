package app.sdk.common.log;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.logagent.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Uploads one user log file (one entry per line, as LogWriter appends them) to the app's log
 * service, then deletes it and counts it off Constants.pendingLogCount, which LogUploadService
 * watches to see an upload go through. A file that cannot be read stays for the next run.
 */
public class LogUploader {

    public static void uploadFile(Context context, String path, boolean flush) {
        synchronized (Constants.lock) {
            File file = new File(path);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    JSONObject data = new JSONObject();
                    data.put("file", file.getName());
                    data.put("content", line);
                    SLSLogManager.getInstance().log("user_log", "android_log", data, SLSLogManager.getInstance().nativeBaseJson, flush);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (file.delete()) {
                Constants.pendingLogCount--;
            }
        }
    }
}
