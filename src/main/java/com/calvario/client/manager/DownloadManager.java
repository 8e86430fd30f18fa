/*
 * Downloads one patch file into the app's private files directory, checks it against an expected
 * MD5 digest and reports the outcome both as a return value and as a Handler message. One shared
 * instance keeps the Context from its first use. startDownload does blocking network and file
 * work, so it is meant to run off the main thread, with the Handler carrying the result back.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import client.FileDownloader;
import app.util2.DigestUtils;
import com.calvario.sdk.util.PhoneUtils;

import java.io.File;

public class DownloadManager {
    public static final String SDCARD_PATH            = "hd_client";
    public static final String PATCH_NAME             = "hd.apatch";
    public static final String PATCH_SD_PATH          = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                               + File.separator + SDCARD_PATH;

    public static final int    DOWNLOAD_COMPLETE      = 0x0;
    public static final int    DOWNLOAD_FAIL          = 0x1;
    /**
     * Created lazily by getInstance with the first Context passed; Contexts passed on later calls
     * are ignored.
     */
    public static DownloadManager   instance               = null;

    public Context             mContext               = null;

    public DownloadManager(Context context) {
        mContext = context;
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Success means the download finished and the file's MD5 equals md5; any exception counts as
     * failure. The message carries DOWNLOAD_COMPLETE or DOWNLOAD_FAIL in what and the caller's tag
     * in obj, so one handler can tell several downloads apart.
     */
    public boolean startDownload(Handler handler, String url, String md5,String tag) {
        boolean isDownSuccess = false;
        try {
            File patchFile = null;
            if (PhoneUtils.getSDStatus()) {
                File patchDir = new File(mContext.getFilesDir(), SDCARD_PATH);
                patchFile = new File(patchDir.getPath(), PATCH_NAME);
                // A patch left from an earlier run is deleted first so old bytes never remain. If
                // that file exists its directory does too, so mkdirs is only needed in the other
                // branch.
                if (patchFile.exists()) {
                    patchFile.delete();
                } else {
                    if (!patchDir.exists()) {
                        patchDir.mkdirs();
                    }
                }
            } else {
                patchFile = new File(mContext.getFilesDir(), PATCH_NAME);
            }

            isDownSuccess = FileDownloader.download(url, patchFile);
            if (isDownSuccess) {
                String apatchMd5 = DigestUtils.md5OfFile(patchFile.getPath());
                // The comparison is exact and case-sensitive, so md5 must use the same letter case
                // as the digest helper's output.
                if (!TextUtils.equals(md5, apatchMd5)) {
                    isDownSuccess = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = isDownSuccess ? DOWNLOAD_COMPLETE : DOWNLOAD_FAIL;
            msg.obj = tag;
            handler.sendMessage(msg);
        }

        return isDownSuccess;
    }
    
}
