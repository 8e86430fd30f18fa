package com.calvario.client.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calvario.client.AppTestSupport;
import com.calvario.client.ShadowSocket80Test;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The receiver the app registers at start probes the network when it comes up; when every probe
 * fails it tells the user, except for the first report (the one that arrives on registration).
 * The probe's outside host cannot be reached from here (ShadowSocket80Test).
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangReceiverTest {
    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        ShadowSocket80Test.probes.set(0);
    }

    private void networkUp(int probesAfter) throws InterruptedException {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        for (int i = 0; i < 50 && ShadowSocket80Test.probes.get() < probesAfter; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedProbesToastFromTheSecondReportOn() throws InterruptedException {
        networkUp(3);
        assertEquals(3, ShadowSocket80Test.probes.get());
        assertNull(ShadowToast.getTextOfLatestToast());

        networkUp(6);
        assertEquals("你的网络存在异常，请检查网络。", ShadowToast.getTextOfLatestToast());
    }
}
