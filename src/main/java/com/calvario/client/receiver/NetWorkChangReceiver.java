/*
 * On each connectivity broadcast that reports a connected, available network, a new background
 * thread probes a host up to three times with Socket80Test. If no probe returns a round-trip time
 * above -1, the thread posts message 1 to messageHandler. The handler is bound to the looper of
 * the thread that builds the receiver; it swallows the first such failure through
 * pendingNetworkCheck and shows a long toast for each later one. The probe host comes from the
 * system property hdteach.probeHost and falls back to a fixed default host.
 */
package com.calvario.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvario.client.app.HDBaseApplication;
import com.calvario.sdk.http.speedTest.impl.Socket80Test;
import sdk.core.SdkLog;

public class NetWorkChangReceiver extends BroadcastReceiver {

    // The first failed probe is silently skipped; later ones show a toast
    public boolean pendingNetworkCheck = true;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the toast runs
     * there rather than on the probe thread; building the receiver on a thread without a looper
     * would throw.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {

                // Only what == 1, the code the probe thread sends on failure, is acted on; any
                // other message just falls through to super.
                if (msg.what == 1) {

                    if (pendingNetworkCheck) {
                        // Nothing in this class sets the flag back to true, so after this one skip
                        // every later failure produces a toast.
                        pendingNetworkCheck = false;
                        return;
                    }
                    Toast.makeText(HDBaseApplication.getInstance().getApplicationContext(), "你的网络存在异常，请检查网络。", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Any other action is ignored, so the network extra is read only for connectivity changes.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            // A missing extra yields null, which skips probing, and so does any state other than
            // CONNECTED or a network reported as unavailable.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && (NetworkInfo.State.CONNECTED == networkInfo.getState()
                    && networkInfo.isAvailable())) {

                // The probe blocks on network I/O, so it runs on its own thread instead of inside
                // onReceive; each qualifying broadcast starts a separate thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean testPass = false;
                            int tryCount = 0;

                            // At most three attempts, and a result above -1 ends the loop early:
                            // rtt 0 on the first try stops after one probe, while three results of
                            // -1 leave testPass false.
                            while (!testPass && tryCount < 3) {

                                // A fresh tester is built for each attempt, and the second
                                // argument is always an empty string.
                                Socket80Test inspector = new Socket80Test();
                                int rtt = inspector.speedTest(System.getProperty("hdteach.probeHost", "www.baidu.com"), "");

                                if (rtt > -1) {
                                    testPass = true;
                                }
                                tryCount++;
                                // Every rtt is logged at error level, successful ones included.
                                SdkLog.error("NetWorkChangReceiver", "rtt:" + rtt);
                            }

                            // Only the case where all attempts failed reaches the handler; a
                            // passing probe sends nothing.
                            if (!testPass) {
                                Message msg = new Message();
                                msg.what = 1;
                                messageHandler.sendMessage(msg);
                            }

                        } catch (Exception ex) {
                            // Any exception ends probing without a message, so no toast appears
                            // for it.
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
}
