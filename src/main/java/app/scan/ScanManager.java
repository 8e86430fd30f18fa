/*
 * Launches CustomScanActivity and keeps the caller's listener until a result is handed over
 * through deliverResult on the shared instance. A listener receives at most one result because it
 * is cleared after delivery.
 */
package app.scan;

import android.content.Context;
import android.content.Intent;

import com.calvario.client.activity.scan.CustomScanActivity;

public class ScanManager {

    public ScanResultListener listener;

    public void startScan(Context context, ScanResultListener resultListener) {

        if (context == null) {
            return;
        }

        // A later startScan replaces a listener that has not yet received a result.
        this.listener = resultListener;

        Intent intent = new Intent(context, CustomScanActivity.class);
        context.startActivity(intent);
    }


    public void deliverResult(boolean hasCameraPermission, Intent data) {
        if (listener != null) {
            listener.onScanResult(hasCameraPermission, data);
            listener = null;
        }
    }

    public static ScanManager getInstance() {
        return ScanManagerHolder.getInstance();
    }

    public static class ScanManagerHolder {
        /**
         * Created when the holder class is initialised, so every getInstance call returns this
         * same object.
         */
        public static ScanManager instance = new ScanManager();

        public static ScanManager getInstance() {
            return instance;
        }
    }

    public interface ScanResultListener {

        void onScanResult(boolean hasCameraPermission, Intent data);
    }
}
