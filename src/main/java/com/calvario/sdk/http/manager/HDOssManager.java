/*
 * Singleton that builds upload object keys by file type and environment, then hands the transfer
 * to OssUploadClient. The constructor picks an environment label from HDBaseConfig, joins it with
 * the configured app name into three key templates, and maps each type constant to one template.
 * The public entry points first save image data to a local jpg or take a file path directly. All
 * of them end in the private uploadFile, which formats a key from the user id, the current millis
 * and four random digits, then calls uploadFile or uploadBigFile on the client.
 */
package com.calvario.sdk.http.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.HDHttpConfig;
import com.calvario.sdk.http.http.client.OssUploadClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * OSS上传图片到服务器管理类
 *
 */
public class HDOssManager {

    /**
     * Default templates. The constructor overwrites all three, so these values hold only until the
     * first instance is created.
     */
    public static String MATCHING_COMMON = "hdteach/prod/upload/%s/%s.png";
    public static String MATCHING_COMMON_VEDIO = "hd-video/hdteach/prod/comment/%s/%s.%s";
    public static String MATCHING_COMMON_TXT_FILE = "hdteach/prod/upload/%s/%s.txt";

    static public final int TYPE_COMMON_VEDIO = 2;
    static public final int TYPE_COMMON_TXT_FILE = 30;
    static public final int TYPE_COMMON = 1;

    public OssUploadClient ossUploadClient;

    public static HDOssManager instance;

    /**
     * Maps each type constant to its key template. Any other type gives null here, and the private
     * uploadFile then uploads nothing and calls no listener.
     */
    public HashMap<Integer, String> matchingRule = new HashMap<>();

    /**
     * The environment checks run in order and the first match wins. Anything that matches none of
     * them is also treated as "prod".
     */
    public HDOssManager() {
        String env;
        if (HDBaseConfig.getInstance().isDev()) {
            env = "dev";   // 本地
        } else if (HDBaseConfig.getInstance().getHdEnv().getEnvType()==HDEnv.TEST.getEnvType()) {
            env = "test";
        } else if (HDBaseConfig.getInstance().isQa()) {
            env = "qa";
        } else if (HDBaseConfig.getInstance().isOnline()) {
            env = "prod";
        } else {
            env = "prod";
        }
        // The app name is joined directly after env with no separator added. With env "qa" and app
        // name "X", the template is "hdteach/qaX/%s/%s.png".
        MATCHING_COMMON = "hdteach/" + env + HDHttpConfig.getInstance().getoSSAppName() + "/%s/%s.png";
        MATCHING_COMMON_VEDIO = "hd-video/hdteach/" + env + HDHttpConfig.getInstance().getoSSAppName() + "/%s/%s.%s";
        MATCHING_COMMON_TXT_FILE = "hdteach/" + env + HDHttpConfig.getInstance().getoSSAppName() + "/%s/%s.txt";

        matchingRule.put(TYPE_COMMON, MATCHING_COMMON); // 对应所有以上传给的Key格式
        matchingRule.put(TYPE_COMMON_VEDIO, MATCHING_COMMON_VEDIO);
        matchingRule.put(TYPE_COMMON_TXT_FILE, MATCHING_COMMON_TXT_FILE);
    }

    /**
     * The templates come from the configuration at the time of the first call and are not rebuilt
     * afterwards.
     */
    public static HDOssManager getInstance() {
        if (instance == null) {
            synchronized (HDOssManager.class) {
                if (instance == null)
                    instance = new HDOssManager();
            }
        }
        return instance;
    }

    /**
     * Returns n decimal digits, each (int)(Math.random()*10) in 0..9. Leading zeros are kept, so
     * n=4 may give "0382".
     */
    private String getRandomCode(int n) {
        StringBuffer code = new StringBuffer();
        for (int i = 0; i < n; ++i) {
            code.append((int) (Math.random() * 10));
        }
        return code.toString();
    }

    /**
     * Source-retained marker that limits int arguments to the three type constants for lint
     * checks.
     */
    public @IntDef({TYPE_COMMON, TYPE_COMMON_VEDIO, TYPE_COMMON_TXT_FILE})
    @Retention(RetentionPolicy.SOURCE)
    @interface PictureType {
    }

    /**
     * 保存bitmap到本地为jpg文件，上传到oss
     *
     * @param context
     * @param type
     * @param bitmap
     * @param bizId
     * @param mListener   回调
     */
    public void uploadBitmap(@NonNull Context context, final int type, Bitmap bitmap, String bizId, final OssUploadClient.OssUploadListener mListener) {   // 不能压缩的
        // A null bitmap returns without any listener callback.
        if (bitmap == null) {
            return;
        }
        // A failed save returns "", and the upload is then skipped, again with no callback.
        String localFile = saveJpgFile(bitmap);
        if (!TextUtils.isEmpty(localFile)) {
            uploadFile(context, type, bizId, localFile, "", mListener, false, true);
        }
    }

    /**
     * 保存bitmap到本地为jpg文件，上传到oss（不压缩）
     *
     * @param context
     * @param type
     * @param imageData
     * @param bizId
     * @param mListener 回调
     */
    public void uploadBitmapNoCompression(@NonNull Context context, final int type, byte[] imageData, String bizId, final OssUploadClient.OssUploadListener mListener) {      // 不能压缩的
        // Null data or a failed write returns null, which TextUtils.isEmpty treats as empty, so no
        // upload and no callback follow.
        String localFile = saveJpgFile(imageData);
        if (TextUtils.isEmpty(localFile)) {
            return;
        }
        uploadFile(context, type, bizId, localFile, "", mListener, false, true);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param type
     * @param filePath  本地文件路径
     * @param mListener 回调
     */
    public void uploadFile(@NonNull Context context, final int type, String itemName, String filePath, final OssUploadClient.OssUploadListener mListener) {
        // Defaults: isCompression false, restBack true and an empty toastMsg.
        uploadFile(context, type, itemName, filePath, "", mListener, false, true);
    }

    public void uploadFile(@NonNull Context context, final int type, String itemName, String filePath, final OssUploadClient.OssUploadListener mListener, boolean isCompression) {
        uploadFile(context, type, itemName, filePath, "", mListener, isCompression, true);
    }

    /**
     * Passes both flags through unchanged.
     */
    public void uploadFile(@NonNull Context context, final int type, String itemName, String filePath, final OssUploadClient.OssUploadListener mListener, boolean isCompression, boolean restBack) {
        uploadFile(context, type, itemName, filePath, "", mListener, isCompression, restBack);
    }

    /**
     * 上传文件
     *
     * @param type
     * @param filePath  本地文件路径
     * @param toastMsg
     * @param mListener 回调
     */
    private void uploadFile(@NonNull Context context, final int type, String itemName, String filePath, String toastMsg, final OssUploadClient.OssUploadListener mListener, boolean isCompression, boolean restBack) {
        // The client is fetched on first use and then reused.
        initOssUploadClient();
        String rule = matchingRule.get(type);
        String userId = HDHttpConfig.getInstance().getUserId();
        String cityId = HDHttpConfig.getInstance().getCityId();
        String token = HDHttpConfig.getInstance().getToken();
        // Every branch passes TYPE_COMMON to the client, so the type is expressed only by the key
        // template and the choice of method. With userId "42" and digits "0382", the key ends in
        // "42/<millis>0382.png".
        if (TYPE_COMMON == type) {
            String upFileName = String.format(rule, userId, String.valueOf(System.currentTimeMillis()) + getRandomCode(4));
            ossUploadClient.uploadFile(context, TYPE_COMMON, cityId, userId, token, itemName, filePath, upFileName, toastMsg, mListener, isCompression, restBack);
        } else if (TYPE_COMMON_VEDIO == type) {
            String fileType;
            try {
                File file = new File(filePath);
                String fileName = file.getName();
                // The extension is whatever follows the last dot. A name with no dot gives
                // lastIndexOf -1, so the whole name is used ("clip" gives "clip"). A null path
                // throws in new File and falls back to "mp4".
                fileType = fileName.substring(fileName.lastIndexOf(".") + 1); // 获取后缀名
            } catch (Exception e) {
                e.printStackTrace();
                fileType = "mp4";
            }
            String upFileName = String.format(rule, userId, String.valueOf(System.currentTimeMillis()) + getRandomCode(4), fileType);
            // Video keys take three arguments, the third being the extension, and are sent with
            // uploadBigFile.
            ossUploadClient.uploadBigFile(context, TYPE_COMMON, cityId, userId, token, itemName, filePath, upFileName, toastMsg, mListener, isCompression, restBack);
        } else if (TYPE_COMMON_TXT_FILE == type) {
            String upFileName = String.format(rule, userId, String.valueOf(System.currentTimeMillis()) + getRandomCode(4));
            ossUploadClient.uploadFile(context, TYPE_COMMON, cityId, userId, token, itemName, filePath, upFileName, toastMsg, mListener, isCompression, restBack);
        }
    }

    private void initOssUploadClient() {
        if (ossUploadClient == null) {
            ossUploadClient = OssUploadClient.getInstance();
        }
    }

    /**
     * 保存jpg文件到本地
     *
     * @param bitmap
     */
    private String saveJpgFile(Bitmap bitmap) {
        try {
            // Writes a JPEG at quality 100, named by the current millis, into a fixed folder at
            // the external storage root.
            File dirFirstFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "dwd");
            if (!dirFirstFolder.exists()) {
                dirFirstFolder.mkdirs();
            }
            File file = new File(dirFirstFolder, System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream even if compress throws. Any failure returns
            // "".
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存文件到本地
     *
     * @param data
     */
    private String saveJpgFile(byte[] data) {
        if (data == null) {
            return null;
        }
        // Writes the bytes unchanged into a different fixed folder from the Bitmap variant.
        File dirFirstFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "hdteach");
        if (!dirFirstFolder.exists()) {
            dirFirstFolder.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        String fileName = System.currentTimeMillis() + ".jpg";
        try {
            fos = new FileOutputStream(dirFirstFolder + "/" + fileName);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            // The path is computed before finally closes the streams, so bos.close() flushes the
            // data before the caller can use the file.
            return dirFirstFolder.getAbsolutePath() + "/" + fileName;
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
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
