/*
 * Clicks the developer demo screen's two links in one test. The env-switch view must start
 * EnvActivity, and the start view must show a dialog once the main looper has run.
 */
package com.calvario.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.calvario.client.activity.env.EnvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The developer demo: its links open the env switcher and an alert. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Clears the cache singletons, so this test reads its own app's store and not one left by
        // an earlier test in the same JVM.
        AppTestSupport.freshCaches();
    }

    @Test
    public void linksOpenEnvSwitcherAndAlert() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setEnvView).performClick();
        assertEquals(EnvActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.startView.performClick();
        // Runs any work the click posted to the main looper before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
    }
}
