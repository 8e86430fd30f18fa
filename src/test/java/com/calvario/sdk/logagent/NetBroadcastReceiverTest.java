/*
 * Sends the connectivity broadcast twice, setting the static Constants.pendingLogCount to 0 the
 * first time and to 2 the second. After each broadcast, the test reads the application's queue of
 * started services.
 */
package com.calvario.sdk.logagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calvario.client.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's connectivity receiver starts the log upload once the network is back and logs wait. */
@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void networkBackStartsTheUploadOnlyWhenLogsWait() {
        Application app = RuntimeEnvironment.getApplication();
        // Services started earlier in the test would otherwise be returned by
        // getNextStartedService.
        shadowOf(app).clearStartedServices();
        Constants.pendingLogCount = 0;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        Constants.pendingLogCount = 2;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is reset before the assertion, so a failure does not leave 2 in the static
        // field for later tests.
        Constants.pendingLogCount = 0;
        assertEquals(LogUploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
