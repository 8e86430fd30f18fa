/*
 * Sends CONNECTIVITY_ACTION broadcasts carrying a connected Wi-Fi NetworkInfo and watches for the
 * toast the receiver shows. While a socket on port 80 at the probeHost address accepts the
 * receiver's connections, no toast appears. After the socket is closed, two more network-up events
 * follow, and the test then waits for the warning toast.
 */
package com.calvario.client.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calvario.client.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * The receiver the app registers at start probes port 80 of the host that hdteach.probeHost names
 * (this machine, set by the build) when the network comes up; when every probe fails it tells the
 * user, except for the first such report.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangReceiverTest {
    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    private void networkUp() {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each broadcast carries a connected Wi-Fi network, the state that starts a probe.
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toastsOnlyWhenNothingAnswersOnPort80() throws Exception {
        // The socket listens on the address the build sets in hdteach.probeHost, which is the host
        // the receiver probes.
        try (ServerSocket port80 = new ServerSocket(80, 10, InetAddress.getByName(System.getProperty("hdteach.probeHost")))) {
            // Each accept waits at most 10 seconds for a probe, then throws and fails the test.
            port80.setSoTimeout(10000);
            for (int i = 0; i < 2; i++) {
                networkUp();
                // Each network-up event must produce one connection, which is accepted and closed
                // at once.
                port80.accept().close();
            }
            // The real sleep and the looper idling give any toast posted after the probes time to
            // appear before the null check.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull(ShadowToast.getTextOfLatestToast());
        }

        networkUp();
        networkUp();
        // The waitUntil result is not asserted; the equality check below fails if no toast came.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("你的网络存在异常，请检查网络。", ShadowToast.getTextOfLatestToast());
    }
}
