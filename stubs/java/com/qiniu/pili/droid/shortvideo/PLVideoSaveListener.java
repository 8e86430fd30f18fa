// Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo), which is not served:
// told how saving an edited video went.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
