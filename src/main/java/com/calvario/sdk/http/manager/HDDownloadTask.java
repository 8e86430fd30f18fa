/*
 * Downloads each URL into fileDir on a background thread and hands the listener one list of
 * HDImage, one entry per URL, on the main thread. Each entry keeps httpUrl, but localUrl is set
 * only when the download succeeded. Successful files are also passed to the media scanner. An
 * exception anywhere in the loop ends the task with onError instead of a list.
 */
package com.calvario.sdk.http.manager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import client.FileDownloader;

import com.calvario.sdk.http.model.HDImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HDDownloadTask extends AsyncTask<Void, List<HDImage>, Void> {
    public Context mContext;
    public ArrayList<String> urls;
    public String fileDir;
    public OnLoadListener onLoadListener;

    public HDDownloadTask(Context mContext, final ArrayList<String> urls, String fileDir, OnLoadListener onLoadListener) {
        super();
        this.mContext = mContext;
        this.urls = urls;
        this.fileDir = fileDir;
        this.onLoadListener = onLoadListener;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            List<HDImage> httpList = new ArrayList<>();
            for (String httpUrl : urls) {
                boolean ret = false;
                String time = System.currentTimeMillis() + ".png";
                String fileName = httpUrl.contains("/") ? httpUrl.substring(httpUrl.lastIndexOf("/")) : time;
                File dir = new File(fileDir);
                if (!dir.exists()) {
                    // mkdir creates only the last path segment, so the parent of fileDir must
                    // already exist.
                    dir.mkdir();
                }
                String fileLocalPath = fileDir + "/" + fileName;
                File file = new File(fileLocalPath);
                // If that path is already taken, the file is named "<millis>.png" instead.
                if (file.exists()) {
                    time = System.currentTimeMillis() + ".png";
                    fileLocalPath = fileDir + "/" + time;
                    file = new File(fileLocalPath);
                }
                ret = FileDownloader.download(httpUrl, file);
                if (ret) {
                    HDImage image = new HDImage();
                    image.httpUrl = httpUrl;
                    image.localUrl = fileLocalPath;
                    httpList.add(image);
                    // 最后通知图库更新
                    if (mContext != null) {
                        // Has the media scanner enter the new file into MediaStore so it shows up
                        // in the gallery.
                        MediaScannerConnection.scanFile(mContext, new String[]{fileLocalPath}, null, null);
                    }
                } else {
                    // A failed download still gets an entry, with localUrl unset, so list
                    // positions match URL order.
                    HDImage image = new HDImage();
                    image.httpUrl = httpUrl;
                    httpList.add(image);
                }
            }
            // Published once, after every URL has been tried.
            publishProgress(httpList);
        } catch (Exception e) {
            e.printStackTrace();
            if (onLoadListener != null) {
                // This onError runs on the worker thread, unlike the callbacks in
                // onProgressUpdate.
                onLoadListener.onError();
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(List<HDImage>... values) {
        super.onProgressUpdate(values);
        // values[0] is the single list published above.
        if (onLoadListener != null && values != null && values.length > 0) {
            onLoadListener.onLoadCompleted(values[0]);
        } else if (onLoadListener != null) {
            onLoadListener.onError();
        }
    }

    public interface OnLoadListener {
        void onLoadCompleted(List<HDImage> imgPaths);

        void onError();
    }
}
