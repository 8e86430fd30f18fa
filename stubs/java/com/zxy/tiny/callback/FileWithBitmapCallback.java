// Stand-in for the Tiny image compressor (com.zxy.tiny), which is not served:
// told the output file of a compression and its decoded bitmap.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}
