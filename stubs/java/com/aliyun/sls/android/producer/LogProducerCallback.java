// Stand-in for the Aliyun SLS log producer (com.aliyun.sls.android.producer), which is not served:
// told the result of each sent batch of logs (result code 0 = sent).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String requestId, String errorMessage, int rawLength, int compressedBytes);
}
