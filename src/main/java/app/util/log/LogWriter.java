/*
 * Appends log lines, encrypted with the default key when that works, to files under the app's
 * internal files directory, and decides when to hand them off for upload through LogUploadService
 * or directly through LogUploader. Both append methods share one trigger state:
 * Constants.uploadFailCount, raised once per appended line, and Constants.lastUploadTime, both
 * reset after a hand-off. Every file access synchronizes on Constants.lock, so appends, reads and
 * truncation do not interleave within the process. Paths are joined by plain concatenation of the
 * files directory, dir and filePath, so callers supply the leading separators.
 */
package app.util.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.util2.ActivityStackUtils;
import app.util2.CryptoUtils;
import app.util2.FileUtils2;

import com.calvario.sdk.logagent.Constants;
import com.calvario.sdk.logagent.LogUploadService;
import com.calvario.sdk.util.EncrytionKey;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
    /**
     * Appends msg as one line, then on a trigger starts the upload service; if starting it throws
     * and the service is not already running, it uploads the file name chosen by
     * FileUtils2.uniqueIndexedName directly.
     */
    public static void appendAndUpload(Context context, String dir, String filePath, String msg, boolean isForce) {


        System.out.println("uploadFileByOk filePath:" + dir);

        synchronized (Constants.lock) {
            FileOutputStream fo = null;
            BufferedOutputStream fbo = null;
            String encryptMsg = null;
            try {
                // Any exception, an OutOfMemoryError or an empty result leaves msg as plain text,
                // so the line is still written.
                encryptMsg = CryptoUtils.encrypt(EncrytionKey.fetchDefaultKey(), msg);
            } catch (Exception e) {
                // 加密失败则写入原文
            } catch (OutOfMemoryError e) {
            }
            if (!TextUtils.isEmpty(encryptMsg)) {
                msg = encryptMsg;
            }
            StringBuilder sb = new StringBuilder(msg).append("\n");
            try {
                String filePath2 = context.getFilesDir().getAbsolutePath() + dir;
                System.out.println("uploadFileByOk filePath2:" + filePath2);

                File fileDir = new File(filePath2);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String file = filePath2 + filePath;
                // The true flag opens the file in append mode, so earlier lines are kept.
                fo = new FileOutputStream(file, true);
                fbo = new BufferedOutputStream(fo);

                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                fbo.write(sb.toString().getBytes());
                Constants.uploadFailCount++;
                System.out.println("uploadFileByOk Constants.LOG_ACCOUNT:" + Constants.uploadFailCount);

                long lastUploadTimeIntervel = System.currentTimeMillis() - Constants.lastUploadTime;
                // Upload is due when forced, on the third line since the last reset (count 2
                // becomes 3), or when more than 180000 ms, three minutes, have passed since the
                // last hand-off.
                if (isForce || Constants.uploadFailCount >= 3||lastUploadTimeIntervel>180000) {
                    String newFileName = FileUtils2.uniqueIndexedName(filePath2, filePath, "/userLog.txt", "userLog");
                    System.out.println("uploadFileByOk newFileName:" + newFileName);
                    try {
                        Intent intent = new Intent(context, LogUploadService.class);
                        // startService can throw, for example when the system refuses a service
                        // start from the background; the catch below takes that path.
                        context.startService(intent);

                        // Counters are reset only after startService returns; on the fallback path
                        // they stay as they are, so the next append triggers again.
                        Constants.uploadFailCount = 0;
                        Constants.lastUploadTime = System.currentTimeMillis();
                    } catch (Throwable t) {
                        System.out.println("uploadFileByOk isServiceRunning:");
                        if (!ActivityStackUtils.isServiceRunning(context, LogUploadService.class.getName())) {
                            LogUploader.uploadFile(context, filePath2 + newFileName, false);
                        }
                    }
                }
            } catch (Throwable t) {
                Log.e("Log", Log.getStackTraceString(t));
            } finally {
                try {
                    if (fbo != null) {
                        fbo.close();
                    }
                    if (fo != null) {
                        fo.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same append and trigger as appendAndUpload, but on a trigger it tries to rename the
     * current file, and otherwise uploads it under its current name.
     */
    public static void appendFileAndUpload(Context context, String dir, String filePath, String msg, boolean isForce) {

        synchronized (Constants.lock) {
            FileOutputStream fo = null;
            BufferedOutputStream fbo = null;
            String encryptMsg = null;
            try {
                encryptMsg = CryptoUtils.encrypt(EncrytionKey.fetchDefaultKey(), msg);
            } catch (Exception e) {
                // 加密失败则写入原文
            } catch (OutOfMemoryError e) {
            }
            if (!TextUtils.isEmpty(encryptMsg)) {
                msg = encryptMsg;
            }
            StringBuilder sb = new StringBuilder(msg).append("\n");
            try {
                String filePath2 = context.getFilesDir().getAbsolutePath() + dir;
                File fileDir = new File(filePath2);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String file = filePath2 + filePath;
                fo = new FileOutputStream(file, true);
                fbo = new BufferedOutputStream(fo);

                fbo.write(sb.toString().getBytes());

                Constants.uploadFailCount++;
                long lastUploadTimeIntervel = System.currentTimeMillis() - Constants.lastUploadTime;
                if (isForce || Constants.uploadFailCount >= 3||lastUploadTimeIntervel>180000) {
                    File f = new File(filePath2, filePath);
                    boolean rename = false;
                    if (f.exists()) {
                        // The service is started only when the rename succeeds; counters are reset either way.
                        // Otherwise the file is uploaded directly under its current name.
                        rename = FileUtils2.renameWithSuffix(f, "/userLog.txt", "");
                    }
                    if (rename) {
                        Intent intent = new Intent(context, LogUploadService.class);
                        context.startService(intent);

                        Constants.uploadFailCount = 0;
                        Constants.lastUploadTime = System.currentTimeMillis();
                    }else{
                        // Flushing first puts this line into the file the uploader reads, because
                        // the stream is closed only in finally.
                        fbo.flush();
                        LogUploader.uploadFile(context, filePath2 + filePath, false);

                        Constants.uploadFailCount = 0;
                        Constants.lastUploadTime = System.currentTimeMillis();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            finally {
                try {
                    if (fbo != null) {
                        fbo.close();
                    }
                    if (fo != null) {
                        fo.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Creates a new SimpleDateFormat on each call because that class is not thread-safe; the
     * pattern uses a 24-hour clock and the default time zone.
     */
    public static String currentTimestamp() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        return time;
    }

    /**
     * Returns the whole file decoded with the default charset, or null when the file is empty or
     * any exception occurs, such as a missing file.
     */
    public static String readFile(Context context, String filePath) {
        synchronized (Constants.lock) {
            try {
                String filePathAbsolute = context.getFilesDir().getAbsolutePath() + filePath;
                FileInputStream inputStream = new FileInputStream(filePathAbsolute);
                byte[] temp = new byte[1024];
                String data = "";
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int size = 0;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes reads
                // of 1024, 1024 and 452 bytes.
                while ((size = inputStream.read(temp))
                        != -1) {
                    bos.write(temp, 0, size);
                }
                inputStream.close();
                data = bos.toString();
                if (data.length() == 0) {
                    return null;
                }
                return data;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static void clearFile(Context context, String filePath) {
        synchronized (Constants.lock) {
            try {
                String filePathAbsolute = context.getFilesDir().getAbsolutePath() + filePath;
                // Opening without append truncates the file to zero length, or creates it if its
                // directory exists; holding the lock keeps this from cutting into an append.
                FileOutputStream fo = new FileOutputStream(filePathAbsolute);
                fo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
