// Stand-in for the Tiny image compressor (com.zxy.tiny), which is not served:
// "compresses" to a file by answering with the source file unchanged, at once on the caller's thread.
// A missing source fails with FileNotFoundException.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCompressEngine {
    private final String path;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(String path) {
        this.path = path;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    private boolean sourceExists() {
        return path != null && new File(path).isFile();
    }

    public void compress(FileCallback callback) {
        if (sourceExists()) {
            callback.callback(true, path, null);
        } else {
            callback.callback(false, null, new FileNotFoundException(String.valueOf(path)));
        }
    }

    /**
     * The bitmap is the source decoded in the options' pixel format.
     */
    public void compress(FileWithBitmapCallback callback) {
        if (!sourceExists()) {
            callback.callback(false, null, null, new FileNotFoundException(String.valueOf(path)));
            return;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            callback.callback(false, null, null, new IOException("cannot decode " + path));
        } else {
            callback.callback(true, bitmap, path, null);
        }
    }
}
