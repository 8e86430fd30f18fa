// Stand-in for the mPaaS Nebula adapter (MPNebula), which is not served: result of an offline
// package update check.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {

    public void onResult(boolean success, boolean isLimit) {
    }
}
