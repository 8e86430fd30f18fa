/*
 * Writes a heap dump of this process to external storage and reports whether it succeeded. The
 * file goes in a dump.gc folder under the storage root and is named by the current time. Unmounted
 * storage, or an IOException from the dump, returns false.
 */
package com.calvario.client.util;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HDDumpUtils {


    public static boolean createDumpFile(Context context) {

        // The pattern ssss pads seconds to four digits, so 10:05:07 becomes 10.05.0007.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ssss");
        Date dt = new Date(System.currentTimeMillis());
        String time = format.format(dt);
        File dumpFile = null;
        boolean isSDcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File sdRoot = Environment.getExternalStorageDirectory();
        if (isSDcardExist) {
            // file path
            String dumpPath = sdRoot.getPath() + "/dump.gc/";
            File dumpFileDic = new File(dumpPath);
            if (!dumpFileDic.exists()) {
                dumpFileDic.mkdirs();
            }
            String fileName = dumpFileDic.getAbsolutePath();

            if (!fileName.endsWith("/")) {
                fileName += "/";
            }
            dumpFile = new File(fileName + time + ".hprof");
        }
        //dump
        try {
            // dumpFile stays null when storage is not mounted, so no dump is attempted.
            if (dumpFile != null) {
                Debug.dumpHprofData(dumpFile.getPath());
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
