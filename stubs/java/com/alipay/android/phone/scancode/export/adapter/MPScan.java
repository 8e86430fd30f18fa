// Stand-in for the mPaaS scan component, which is not served: there is no camera scanner here, so a
// scan ends at once as not successful (like a cancel), with no result.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;

public class MPScan {

    public static void startMPaasScanActivity(Activity activity, ScanRequest request, ScanCallback callback) {
        if (callback != null) {
            callback.onScanResult(false, null);
        }
    }
}
