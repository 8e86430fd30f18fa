package app.util;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceUtils {

    /**
     * The device id kept in <external storage>/hd/hd (HDSecurityTask writes it there), or null when
     * the file is missing, unreadable or empty.
     */
    public static String readDeviceId(Application application) {
        String id = null;
        File file = new File(new File(Environment.getExternalStorageDirectory(), "hd"), "hd");
        if (file.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                id = reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(id) ? null : id.trim();
    }
}
