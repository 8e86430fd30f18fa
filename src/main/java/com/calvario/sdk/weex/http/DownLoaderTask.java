/*
 * Fetches a file over HTTP on an AsyncTask worker thread and reports success on the main thread.
 * doInBackground writes the body to fileName plus ".download" in dir, then renames that file onto
 * the target. The target name therefore appears only once the whole body has been written. A
 * non-200 reply, an I/O error or a failed rename gives false, and then the callback is not called.
 */
package com.calvario.sdk.weex.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/fileName in the background. The file is written aside and moved into
 * place when complete; the callback runs on the main thread only after a successful download.
 */
public class DownLoaderTask extends AsyncTask<Void, Void, Boolean> {

    public interface DownloadCallBack {
        void onPostExecute();
    }

    public String url;
    public String dir;
    public String fileName;
    public DownloadCallBack callBack;

    public DownLoaderTask(String url, String dir, String fileName, DownloadCallBack callBack) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.callBack = callBack;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File target = new File(dir, fileName);
        // The body is written next to the target so that a partly downloaded file never sits under
        // fileName.
        File temp = new File(dir, fileName + ".download");
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is ignored; if it fails, opening the temp file throws and
                // the task returns false.
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // Any final status other than 200, for example 206 or 304, counts as failure and
            // nothing is written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            // The result of the move becomes the task's result.
            return temp.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial download.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Only a successful download reaches the callback; a failure is not reported to the caller
        // at all.
        if (success && callBack != null) {
            callBack.onPostExecute();
        }
    }
}
