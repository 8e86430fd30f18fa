/*
 * Singleton that launches CustomScanActivity and hands its result back to one waiting callback.
 * scan stores the callback before starting the activity. notifyScanResult delivers once and then
 * clears it, so a second notification does nothing until scan runs again.
 */
package com.calvario.client.scan;

import android.content.Context;
import android.content.Intent;

import com.calvario.client.activity.scan.CustomScanActivity;

public class ScanHelper {

    public ScanCallback scanCallback;

    public static ScanHelper getInstance(){
        return Holder.instance;
    }
    public static class Holder {
        /**
         * The holder class creates the instance the first time getInstance touches it.
         */
        public static ScanHelper instance = new ScanHelper();
    }

    private ScanHelper() {
    }

    public void notifyScanResult(boolean isOk, Intent data){
        if (scanCallback != null) {
            scanCallback.onScanResult(isOk, data);
            scanCallback = null;
        }
    }

    public void scan(Context context, ScanCallback scanCallback){
        // With no context nothing is launched, and any earlier callback stays in place.
        if (context == null) {
            return;
        }
        this.scanCallback = scanCallback;
        Intent intent = new Intent(context, CustomScanActivity.class);
        context.startActivity(intent);
    }

    public interface ScanCallback{
        void onScanResult(boolean isOk, Intent data);
    }

}
