// Stand-in for the mPaaS scan component, which is not served: result of a camera scan.
package com.alipay.android.phone.scancode.export;

import android.content.Intent;

public interface ScanCallback {

    void onScanResult(boolean success, Intent result);
}
