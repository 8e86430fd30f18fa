// Stand-in for the Tiny image compressor (com.zxy.tiny), which is not served:
// nothing is compressed; the source file itself is handed back as the result.
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(String path) {
        return new CompressEngine(path);
    }

    /**
     * config: the pixel format of a decoded bitmap; size: the wished-for file size in KB.
     */
    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public float size;
    }
}
