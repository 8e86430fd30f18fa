// Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo), which is not served:
// one frame of a video; a frame made with no bitmap is empty (no data).
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class PLVideoFrame {
    private final Bitmap bitmap;

    public PLVideoFrame() {
        this(null);
    }

    PLVideoFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The frame's pixels, or null for an empty frame.
     */
    public byte[] getData() {
        if (bitmap == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    public Bitmap toBitmap() {
        return bitmap;
    }
}
