/*
 * Downloads a file from a URL into app storage, compares its MD5 with an expected value and
 * reports the outcome both as a return value and as a Handler message. The message carries
 * STATE_SUCCESS or STATE_FAILURE in what and the caller's version string in obj. The lazily
 * created singleton keeps the first Context it was given.
 */
package app.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import client.FileDownloader;
import app.util2.DigestUtils;
import com.calvario.sdk.util.PhoneUtils;

import java.io.File;

/**
 * 类PatchLoader.java的实现描述：补丁的下载与校验
 */
public class PatchLoader {

    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILURE = 1;

    public static final String CLIENT_DIR_NAME = "hd_client";
    public static final String PATCH_DIR_NAME = "hd.apatch";
    public static final String ROOT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CLIENT_DIR_NAME;

    public static PatchLoader instance;

    public Context context;

    public PatchLoader(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the Context from the first call is kept and the argument of any later call
     * is ignored.
     */
    public static PatchLoader getInstance(Context context) {
        if(null == instance) {
            instance = new PatchLoader(context);
        }
        return instance;
    }
    /**
     * 下载补丁并校验md5，结果通过handler发送
     * @param handler 接收结果的handler，可为空
     * @param url 补丁地址
     * @param md5 期望的md5
     * @param latestVersion 作为消息obj发送的版本
     * @return 下载并校验成功
     */
    public boolean loadPatch(Handler handler, String url, String md5, String latestVersion) {
        boolean success = false;
        File patchFile;
        try {
            // Both branches place the file under getFilesDir(): in a hd_client subfolder when
            // getSDStatus is true, otherwise directly in the files directory.
            if (PhoneUtils.getSDStatus()) {
                File rootDir = new File(context.getFilesDir(), CLIENT_DIR_NAME);
                patchFile = new File(rootDir.getPath(), PATCH_DIR_NAME);
                // Any earlier download is deleted first; the folder only needs creating when no
                // old file exists, because an existing file means the folder is already there.
                if (patchFile.exists()) {
                    patchFile.delete();
                } else if(!rootDir.exists()) {
                    rootDir.mkdirs();
                }
            } else {
                patchFile = new File(context.getFilesDir(), PATCH_DIR_NAME);
            }
            success = FileDownloader.download(url, patchFile);
            // A completed download is kept as a success only when the file's MD5 string equals md5
            // exactly under TextUtils.equals.
            if (success && !TextUtils.equals(md5, DigestUtils.md5OfFile(patchFile.getPath()))) {
                success = false;
            }
        } catch (Exception e) {
            // Any exception leaves success false, and the handler below is still notified.
            e.printStackTrace();
        }

        // The result message is sent only when a handler is given; obtainMessage takes the Message
        // from the shared pool.
        if (null != handler) {
            Message message = handler.obtainMessage();
            message.what = success ? STATE_SUCCESS : STATE_FAILURE;
            message.obj = latestVersion;
            handler.sendMessage(message);
        }
        return success;
    }


}
