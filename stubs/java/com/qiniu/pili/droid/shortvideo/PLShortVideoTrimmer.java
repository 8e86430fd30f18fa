// Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo), which is not served:
// reads frames of the source video through Android's MediaMetadataRetriever, but has no encoder to cut
// a new file, so trim reports failure.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class PLShortVideoTrimmer {
    /** The error code of a trim, which the stand-in cannot do. */
    private static final int ERROR_TRIM_UNSUPPORTED = -1;

    private final PLMediaFile source;
    private final String destPath;

    public PLShortVideoTrimmer(Context context, String srcFilePath, String destFilePath) {
        this.source = new PLMediaFile(srcFilePath);
        this.destPath = destFilePath;
    }

    /**
     * The retriever counts all frames and cannot tell key frames apart, so both ask for the total.
     */
    public int getVideoFrameCount(boolean isKeyFrame) {
        return (int) source.longMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    public PLVideoFrame getVideoFrameByIndex(int index, boolean isKeyFrame) {
        MediaMetadataRetriever retriever = source.open();
        if (retriever == null) {
            return new PLVideoFrame();
        }
        try {
            return new PLVideoFrame(retriever.getFrameAtIndex(index));
        } catch (RuntimeException e) {
            return new PLVideoFrame();
        } finally {
            PLMediaFile.close(retriever);
        }
    }

    public void trim(long beginMs, long endMs, PLVideoSaveListener listener) {
        listener.onSaveVideoFailed(ERROR_TRIM_UNSUPPORTED);
    }

    /** Each frame read opens and closes its own retriever, so the stand-in holds nothing to release. */
    public void destroy() {
    }
}
