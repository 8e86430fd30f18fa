/*
 * Starts the home screen on a device that reports itself as an emulator. It then finds the
 * security service intent that home queued, runs that service by hand and counts the
 * security-check lines in the log.
 */
package com.calvario.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/**
 * The security check service that home starts runs the checks and logs the first hit to the log
 * service: on an emulator only the emulator hit, as the later checks do not run.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityServiceTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void serviceStartedByHomeLogsTheFirstHit() {
        // The kernel property that marks a QEMU emulator, so the emulator check is the one that
        // hits.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent start;
        // Started services are queued in order, so intents are pulled until the security service's
        // one comes up, skipping any others home started.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SecurityService.class.getName().equals(start.getComponent().getClassName()));

        Robolectric.buildService(SecurityService.class, start).create().startCommand(0, 1);
        // Runs work the service posted to the main thread, so its log line is written before the
        // logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        int hits = 0;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SLS");
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.contains("event-name=SECURITY_CHECK")) {
                assertTrue(item.msg.contains("\"emu\":\"1\""));
                hits++;
            }
        }
        assertEquals(1, hits);
    }
}
