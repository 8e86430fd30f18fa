// Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo), which is not served:
// a video file, read through Android's MediaMetadataRetriever. Unreadable files give 0 and empty frames.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final String path;

    public PLMediaFile(String path) {
        this.path = path;
    }

    MediaMetadataRetriever open() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever;
        } catch (RuntimeException e) {
            close(retriever);
            return null;
        }
    }

    static void close(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    long longMetadata(int key) {
        MediaMetadataRetriever retriever = open();
        if (retriever == null) {
            return 0;
        }
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            close(retriever);
        }
    }

    public long getDurationMs() {
        return longMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * The frame at timeMs (the nearest key frame when isKeyFrame), scaled to width x height when
     * both are positive.
     */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean isKeyFrame, int width, int height) {
        MediaMetadataRetriever retriever = open();
        if (retriever == null) {
            return new PLVideoFrame();
        }
        try {
            Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000,
                    isKeyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap != null && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return new PLVideoFrame(bitmap);
        } catch (RuntimeException e) {
            return new PLVideoFrame();
        } finally {
            close(retriever);
        }
    }
}
