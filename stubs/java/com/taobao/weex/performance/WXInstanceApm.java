// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the per-page counter of network requests, fed by the HTTP adapter.
package com.taobao.weex.performance;

import android.util.Log;

public class WXInstanceApm {
    private static final String TAG = "WXInstanceApm";
    private final String instanceId;
    private int pendingRequests;

    public WXInstanceApm(String instanceId) {
        this.instanceId = instanceId;
    }

    public synchronized void actionNetRequest() {
        pendingRequests++;
        Log.d(TAG, "instance " + instanceId + " request started, pending " + pendingRequests);
    }

    public synchronized void actionNetResult(boolean succeed, String errorCode) {
        pendingRequests--;
        Log.d(TAG, "instance " + instanceId + " request ended, ok=" + succeed
                + " error=" + errorCode + ", pending " + pendingRequests);
    }
}
