/*
 * Prepares uploads for the shared file uploader. Each call picks a remote path template by upload
 * type, fills it with the user id and the current time in milliseconds, and passes it with the
 * local path, topic, city id, user id and JWT token to the FileUploadCallback instance. Bitmaps
 * and raw bytes are first written to files on external storage, and the saved file path is passed
 * on in the topic position with an empty path. The lazily created singleton fetches its uploader
 * on first use.
 */
package app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import client.FileUploadCallback;
import client.FileUploadCallback.UploadListener;
import com.calvario.client.helper.HDDeviceHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class UploadHelper {

    public static UploadHelper instance;

    public FileUploadCallback uploader;

    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadTarget {

    }
    /**
     * Keys into pathFormats; any other type gets a null template and an empty upload path.
     */
    public static final int TYPE_IMAGE = 0x0001;
    public static final int TYPE_AVATAR = 0x0002;
    public static final int TYPE_TEXT = 0x001E;

    /**
     * Each template takes the user id and then a millisecond timestamp, e.g. uid 42 at
     * 1700000000000 gives /hdteach-app/dev/upload/42/1700000000000.png.
     */
    public static final String PATH_IMAGE_PNG = "/hdteach-app/dev/upload/%s/%s.png";
    public static final String PATH_AVATAR_PNG = "/hdteach-app/dev/upload/%s/%s.png";
    public static final String PATH_TEXT_TXT = "/hdteach-app/dev/upload/%s/%s.txt";

    public HashMap<Integer, String> pathFormats = new HashMap<>();

    public UploadHelper() {
        pathFormats.put(TYPE_IMAGE, PATH_IMAGE_PNG);
        pathFormats.put(TYPE_AVATAR, PATH_AVATAR_PNG);
        pathFormats.put(TYPE_TEXT, PATH_TEXT_TXT);
    }

    public static UploadHelper getInstance() {
        if (null == instance) {
            synchronized (UploadHelper.class) {
                if (null == instance)
                    instance = new UploadHelper();
            }
        }
        return instance;
    }

    /**
     * Runs at the start of every upload; not synchronized.
     */
    private void initUploader() {
        if (null == uploader) {
            uploader = FileUploadCallback.getInstance();
        }
    }

    /**
     * Defaults: empty md5, deleted false, concatType true.
     */
    public void upload(@NonNull Context context,
                           @UploadTarget int type, String path, String topic, UploadListener callback) {
        uploadInternal(context, type, path, topic, "", callback, false, true);
    }

    public void upload(@NonNull Context context,
                           @UploadTarget int type, String path, String topic, UploadListener callback, boolean deleted) {
        uploadInternal(context, type, path, topic, "", callback, deleted, true);
    }

    /**
     * Lets the caller also set concatType; md5 is still empty.
     */
    public void upload(@NonNull Context context,
                       @UploadTarget int type, String path, String topic, UploadListener callback, boolean deleted, boolean concatType) {
        uploadInternal(context, type, path, topic, "", callback, deleted, concatType);
    }

    /**
     * 按类型生成上传路径并交给上传器
     */
    private void uploadInternal(@NonNull Context context,
                                @UploadTarget int type, String path, String topic, String md5, UploadListener callback, boolean deleted, boolean concatType) {
        initUploader();
        String pathTemplate = pathFormats.get(type);
        String uid = HDDeviceHelper.getUserId();
        String cityId = HDDeviceHelper.getCityId();
        String jwtToken = HDDeviceHelper.getJwtToken();
        String uploadPath = "";
        // The three branches format alike; two uploads by one user in the same millisecond get the
        // same path.
        if (type == TYPE_IMAGE) {
            uploadPath = String.format(pathTemplate, uid, System.currentTimeMillis());
        } else if (type == TYPE_AVATAR) {
            uploadPath = String.format(pathTemplate, uid, System.currentTimeMillis());
        } else if (type == TYPE_TEXT) {
            uploadPath = String.format(pathTemplate, uid, System.currentTimeMillis());
        }
        uploader.upload(context, 1, cityId, uid, jwtToken, path, topic, uploadPath, md5, callback, deleted, concatType);
    }

    /**
     * A null bitmap or a failed save returns quietly, and the listener is never called.
     */
    public void uploadBitmap(@NonNull Context context,
                             @UploadTarget int type, Bitmap bitmap, String stamp, UploadListener callback) {
        if (null == bitmap)
            return;
        String saved = saveBitmap(bitmap);
        if (!TextUtils.isEmpty(saved)) {
            upload(context, type, "", saved, callback, false);
        }
    }

    public void uploadBytes(@NonNull Context context,
                            @UploadTarget int type, byte[] bytes, String stamp, UploadListener callback) {
        // saveBytes returns null for null input or a write error, and isEmpty covers both that and
        // an empty path; stamp is passed on as the md5 argument.
        String saved = saveBytes(bytes);
        if (TextUtils.isEmpty(saved)) {
            return;
        }

        uploadInternal(context, type, "", saved, stamp, callback, false, true);
    }

    /**
     * Writes a JPEG at quality 100 into a dwd folder on external storage, named by the current
     * milliseconds, e.g. 1700000000000.jpg; returns its absolute path, or an empty string on any
     * error.
     */
    private String saveBitmap(Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStorageDirectory()+File.separator+"dwd");
            if (!file.exists()){
                file.mkdirs();
            }
            File avaterFile = new File(file, System.currentTimeMillis()+".jpg");
            try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(avaterFile))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }

            return avaterFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the bytes unchanged into an hdteach folder under a millisecond-stamped .jpg name,
     * whatever the content; returns the absolute path, or null for null input or a write failure.
     */
    private String saveBytes(byte[] audioBytes) {
        String filePath = "";
        if (null == audioBytes)
            return null;
        File targetFile = new File(Environment.getExternalStorageDirectory() + File.separator + "hdteach");
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        BufferedOutputStream out = null;
        FileOutputStream fos = null;
        try {
            // 输出到sd卡
            String filename = System.currentTimeMillis() + ".jpg";
            fos = new FileOutputStream(targetFile + "/" + filename);
            out = new BufferedOutputStream(fos);
            out.write(audioBytes);

            filePath = targetFile.getAbsolutePath() + "/" + filename;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        } finally {
            // The buffered stream is closed first so that its buffer is flushed into fos before
            // fos is closed.
            if (out != null) {
                try {
                    out.close();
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

        return filePath;
    }

}
