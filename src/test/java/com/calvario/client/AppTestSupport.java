package com.calvario.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * Waits as the host would while the app's requests (on their own threads) and timers run.
 */
public class AppTestSupport {

    /** Runs the main looper and real time until an activity is started, for at most 10 s. */
    public static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * The cache keeps its prefs and a memory layer in statics, which outlive one test's app; each
     * test starts with the store of its own app.
     */
    public static void freshCaches() {
        com.calvario.sdk.util.cache.MemoryUtil.getInstance().mCache.clear();
        com.calvario.sdk.util.cache.SpUtil.InstanceHolder.INSTANCE = null;
        // The Weex page table and its files dir, read again from this app's store.
        com.calvario.sdk.weex.version.WeexVersionManager.instance = null;
    }

    /** Runs the main looper and real time until the condition holds, for at most 10 s. */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Turns System.exit into an exception, so a test sees the app exit. */
    public static class ExitTrap extends SecurityManager {
        public static class Exit extends SecurityException {
            public final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        @Override
        public void checkExit(int status) {
            throw new Exit(status);
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }
}
