/*
 * Uploads bitmaps, raw JPEG bytes and files to object storage, deriving each object's key from an
 * upload type and the current user. Bitmaps and byte arrays are first written to a timestamped
 * .jpg on external storage. Every public entry then funnels through the overloaded uploadFile
 * chain into one private method. That method picks the key template from matchingRule, formats it
 * with the user id and the current time, and hands it, with city, user id and token, to the shared
 * OssUploadClient. Results reach the caller through its listener.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.http.http.client.OssUploadClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class HDClientOssManager {

    /**
     * 注释： 公共上传的 前缀(图片)
     * @see PictureType  TYPE_COMMON
     */
    public static final String MATCHING_COMMON = "hdteach-app/dev/upload/%s/%s.png";

    /**
     * 注释： 公共上传的 前缀(视频)
     * @see  PictureType  TYPE_COMMON_VEDIO
     */
    public static final String MATCHING_COMMON_VEDIO = "hdteach-app/dev/upload/%s/%s.png";

    /**
     * 注释： 公共上传的 前缀(文本文件)
     * @see   PictureType  TYPE_COMMON_TXT_FILE
     */
    public static final String MATCHING_COMMON_TXT_FILE = "hdteach-app/dev/upload/%s/%s.txt";

    /**
     * 注释： 上传普通图片类型
     */
    public static final int TYPE_COMMON = 1;

    /**
     * 注释： 上传视频缩略图
     */
    public static final int TYPE_COMMON_VEDIO = 2;

    /**
     * 上传文件类型
     */
    public static final int TYPE_COMMON_TXT_FILE = 30;

    /**
     * Limits the int type parameters to the three TYPE_ constants at compile time only; with
     * SOURCE retention nothing checks them at run time.
     */
    @IntDef({TYPE_COMMON, TYPE_COMMON_VEDIO, TYPE_COMMON_TXT_FILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureType {

    }

    /**
     * Maps each upload type to its key template. It is filled once in the constructor, and a type
     * not present here gets a null template.
     */
    public HashMap<Integer, String> matchingRule = new HashMap<>();

    public static HDClientOssManager instance = null;

    /**
     * Stays null until the first upload calls initOssUploadClient.
     */
    public OssUploadClient ossUploadClient = null;



    public HDClientOssManager() {
        matchingRule.put(TYPE_COMMON, MATCHING_COMMON);
        matchingRule.put(TYPE_COMMON_VEDIO, MATCHING_COMMON_VEDIO);
        matchingRule.put(TYPE_COMMON_TXT_FILE, MATCHING_COMMON_TXT_FILE);
    }

    public static HDClientOssManager getInstance() {
        if (instance == null) {
            synchronized (HDClientOssManager.class) {
                if (instance == null) {
                    instance = new HDClientOssManager();
                }
            }
        }
        return instance;
    }

    private void initOssUploadClient() {
        if (ossUploadClient == null) {
            ossUploadClient = OssUploadClient.getInstance();
        }
    }

    /**
     * Writes the bitmap at JPEG quality 100 into a "dwd" folder on external storage, named after
     * the current millisecond. It returns the absolute path, or an empty string on any failure.
     * Two calls in the same millisecond target the same file name.
     */
    private String saveJpgFile(Bitmap mBitmap) {
        try {
            String MEDIA_PATH = Environment.getExternalStorageDirectory() + File.separator + "dwd";
            File filePic = null;
            File dir = new File(MEDIA_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            filePic = new File(dir, fileName);
            // try-with-resources closes the stream even when compress throws; the flush pushes
            // buffered bytes to the file first.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic))) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
            return filePic.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 上传 Bitmap
     */
    public void uploadBitmap(@NonNull Context mContext, @PictureType int type, Bitmap mBitmap, String tag, OssUploadClient.OssUploadListener uploadListener) {
        if (mBitmap == null) {
            return;
        }
        // The temporary JPEG goes through the uploadFile overload with compressPic false, which in
        // turn passes ignoreSize true.
        String mPath = saveJpgFile(mBitmap);
        if (!TextUtils.isEmpty(mPath))
            uploadFile(mContext, type, tag, mPath, uploadListener, false);
    }

    /**
     * 上传 Bitmap 不压缩
     */
    public void uploadBitmapNoCompression(@NonNull Context mContext, @PictureType int type, byte[] data, String tag, OssUploadClient.OssUploadListener uploadListener) {

        // The bytes are written as they are, with no re-encoding, so they must already be JPEG
        // data for the .jpg name to fit. saveJpgFile returns null for null data or a write
        // failure, and isEmpty rejects that too.
        String savePath = saveJpgFile(data);
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        uploadFile(mContext, type, tag, savePath, "", uploadListener,false, true);
    }

    /**
     * 上传文件
     */
    public void uploadFile(@NonNull Context mContext, @PictureType int type, String tag, String filePath, OssUploadClient.OssUploadListener uploadListener) {
        // Defaults to no compression, size ignored and an empty extension.
        uploadFile(mContext, type, tag, filePath, uploadListener,false);
    }

    /**
     * 上传文件
     * @param compressPic         是否压缩图片
     */
    public void uploadFile(@NonNull Context mContext,
                           @PictureType int type,
                           String tag,
                           String filePath,
                           OssUploadClient.OssUploadListener uploadListener,
                           boolean compressPic) {
        // ignoreSize defaults to true in this overload.
        uploadFile(mContext, type, tag, filePath, "", uploadListener, compressPic, true);
    }

    /**
     * 上传文件
     * @param ignoreSize      是否忽略图片尺寸大小
     */
    public void uploadFile(@NonNull Context mContext,
                           @PictureType int type,
                           String tag,
                           String filePath,
                           OssUploadClient.OssUploadListener uploadListener,
                           boolean compressPic, boolean ignoreSize) {
        uploadFile(mContext, type, tag, filePath, "", uploadListener, compressPic, ignoreSize);
    }


    /**
     * 上传文件
     */
    private void uploadFile(@NonNull Context mContext,
                            @PictureType int type,
                            String tag,
                            String filePath,
                            String extension,
                            OssUploadClient.OssUploadListener uploadListener,
                            boolean compressPic,
                            boolean ignoreSize) {
        // Guarantees ossUploadClient is set before its uploadFile call below.
        initOssUploadClient();
        String rule = matchingRule.get(type);
        String uid = HDDeviceHelper.getUserId();
        String city = HDDeviceHelper.getCityId();
        String token = HDDeviceHelper.getJwtToken();
        // A type outside the three constants leaves the key empty. Example: TYPE_COMMON with uid
        // "42" at millisecond 123456 gives "hdteach-app/dev/upload/42/123456.png";
        // TYPE_COMMON_TXT_FILE gives the same path ending in .txt.
        String objectKey = "";
        if (type == TYPE_COMMON) {
            objectKey = String.format(rule, uid, System.currentTimeMillis());
        } else if (type == TYPE_COMMON_VEDIO) {   // 视频缩略图
            objectKey = String.format(rule, uid, System.currentTimeMillis());
        } else if (type == TYPE_COMMON_TXT_FILE) {
            objectKey = String.format(rule, uid, System.currentTimeMillis());
        }
        // City, user id and JWT token are read from HDDeviceHelper on every call, so a change of
        // logged-in user applies from the next upload on.
        ossUploadClient.uploadFile(mContext, 1, city, uid, token, tag, filePath, objectKey, extension, uploadListener, compressPic, ignoreSize);
    }


    /**
     * Writes the bytes into a "hdteach" folder on external storage under a millisecond-stamped
     * .jpg name. It returns the full path, or null when data is null or the write fails.
     */
    private String saveJpgFile(byte[] data) {

        if (data == null) {
            return null;
        }

        String MEDIA_PATH = Environment.getExternalStorageDirectory() + File.separator + "hdteach";
        File dir = new File(MEDIA_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        BufferedOutputStream bos = null;
        FileOutputStream fileOutputStream = null;
        try {
            String fileName = (System.currentTimeMillis() + ".jpg");
            fileOutputStream = new FileOutputStream(dir + "/" + fileName);
            bos = new BufferedOutputStream(fileOutputStream);

            bos.write(data);
            // Closing here flushes the data before the path is returned; the finally block covers
            // the paths where an exception skipped this close.
            bos.close();
            return dir.getAbsolutePath() + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
