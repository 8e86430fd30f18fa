// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// reads a page bundle from a file, or else from the app's assets.
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {

    /** Returns the text of path (a file, else an asset), or null if neither can be read. */
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            // A relative path names a file from the root, the working directory of an Android app.
            File file = new File("/", path);
            InputStream in = file.exists() ? new FileInputStream(file)
                    : context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
