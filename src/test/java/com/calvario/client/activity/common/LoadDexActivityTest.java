/*
 * Checks that the multidex loading screen, once set up, finishes itself and ends the process with
 * exit status 0. An ExitTrap security manager makes System.exit throw ExitTrap.Exit instead, so
 * the test can read the status. The previous security manager is put back whichever way the try
 * block ends.
 */
package com.calvario.client.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvario.client.AppTestSupport;
import com.calvario.client.AppTestSupport.ExitTrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The multidex screen installs on a background task, then closes and ends its process. */
@RunWith(RobolectricTestRunner.class)
public class LoadDexActivityTest {

    @Test
    public void installsThenExits() throws Exception {
        ActivityController<LoadDexActivity> loadDex =
                Robolectric.buildActivity(LoadDexActivity.class);
        // The current manager is saved here so the finally block can restore it even after the
        // exit has been caught.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        // Stays null if the activity finishes without calling exit, so the assertion on 0 then
        // fails.
        Integer status = null;
        try {
            loadDex.setup();
            // The exit may be thrown during setup or while waiting here; either way the catch
            // records its status.
            AppTestSupport.waitUntil(loadDex.get()::isFinishing);
        } catch (ExitTrap.Exit exit) {
            status = exit.status;
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(0), status);
        assertTrue(loadDex.get().isFinishing());
    }
}
