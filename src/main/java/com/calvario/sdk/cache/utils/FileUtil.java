/*
 * Stream and file helpers. copy drains an input stream into an output stream and then closes both.
 * deleteDirs recursively removes a directory's contents and, if asked, the directory itself.
 */
package com.calvario.sdk.cache.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static void copy(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        // Reads at most 512 bytes per pass. Only the returned count is written, so a short final
        // read isn't padded with stale buffer bytes.
        byte[] buffer = new byte[512];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        // The streams are closed only when the copy succeeds. If read or write throws, both stay
        // open for the caller to close.
        inputStream.close();
        outputStream.close();
    }

    /**
     * 删除指定文件夹下面的所有文件
     *
     * @param path 文件夹路径
     */
    public static void deleteDirs(String path, boolean delMySelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        // listFiles returns null for a plain file or on an I/O error. Treating that as empty lets
        // such a path fall through to the delMySelf step.
        if (files == null) files = new File[0];
        for (File file1 : files) {
            if (file1.isDirectory()) {
                // delMySelf is passed down, so with false the subdirectories stay behind as empty
                // folders. The boolean results of delete() are ignored, so failures are silent.
                deleteDirs(file1.getAbsolutePath(), delMySelf);
            } else {
                file1.delete();
            }
        }
        //是否删除自己
        if (delMySelf) file.delete();

    }
}
