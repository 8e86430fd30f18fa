/*
 * Whenever it receives a broadcast, starts LogUploadService if the network is available and
 * Constants.pendingLogCount is above 0, then resets uploadFailCount and records lastUploadTime.
 * Any exception is swallowed.
 */
package com.calvario.sdk.logagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvario.sdk.util.NetworkUtils;

public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (Constants.pendingLogCount > 0) {

                    Intent it = new Intent(context, LogUploadService.class);
                    context.startService(it);

                    Constants.uploadFailCount = 0;
                    Constants.lastUploadTime = System.currentTimeMillis();

                }
            }
        }catch (Exception e){

        }
    }
}
