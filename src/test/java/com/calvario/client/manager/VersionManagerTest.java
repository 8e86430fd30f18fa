/*
 * Starts SplashActivity against the shared test backend with the newest app version raised to
 * 9.9.9 and follows each update type. Type 2 shows the dialog and, on confirm, starts
 * DownloadService, which writes the package to external storage and opens the package installer.
 * Type 1 also starts the ProgressDialog activity, and type 3 downloads a patch into the app's
 * files directory without a dialog. tearDown restores the backend's version and update type
 * because the backend object is shared across tests.
 */
package com.calvario.client.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.client.TestBackend;
import com.calvario.client.activity.SplashActivity;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.service.DownloadService;
import com.calvario.sdk.ui.dialog.ProgressDialog;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/**
 * The splash's update check finds a newer app on the backend stand-in: the update dialog offers it,
 * and the download service fetches the package and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    /**
     * The backend object comes from TestBackend.get(); the tests change its fields, so the
     * original values are kept in version and updateType.
     */
    private BackendServer server;
    private String version;
    private int updateType;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshCaches();
        AppTestSupport.grantPermissions();
        // Mounted external storage is the starting state; the patch test without storage overrides
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestBackend.get();
        version = server.latestAppVersion;
        updateType = server.latestUpdateType;
        server.latestAppVersion = "9.9.9";
        // Both package names serve the same 9.9.9 bytes, so the assertions hold whichever name the
        // app requests.
        server.staticFiles.put("app-9.9.9.apk", BackendServer.appPackage("9.9.9"));
        server.staticFiles.put("app-9.9.9-arm64.apk", BackendServer.appPackage("9.9.9"));
        // Seeds the cache entries for the permission dialog and, with the current app version in
        // its key, the guide page before the splash starts.
        CacheHelper.setBooleanCache("PermissionDialog", true);
        JSONObject guide = new JSONObject();
        guide.put("isInit", true);
        CacheSdk.getInstance().saveCache("GuidePage" + HDDeviceHelper.getAppVersion(), guide);
    }

    @After
    public void tearDown() {
        // Puts back the saved values so later tests see the backend as it was before this test.
        server.latestAppVersion = version;
        server.latestUpdateType = updateType;
    }

    private Dialog updateDialog() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 100 times: each round runs the main looper for 200 ms of virtual time and
        // sleeps 100 ms of real time for the background check, so the wait gives up after about 10
        // seconds of real time and the null check fails.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Takes started services or started activities from the application's queue, dropping entries
     * with no component or of another class, until one for className appears; returns null when
     * the queue runs out.
     */
    private static Intent nextStart(boolean service, String className) {
        Intent intent;
        do {
            // Each take removes the intent from the queue, so the intents skipped here are gone
            // for later calls.
            intent = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !className.equals(intent.getComponent().getClassName())));
        return intent;
    }

    @Test
    public void offeredUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        server.latestUpdateType = 2;
        updateDialog().findViewById(R.id.confirm_view).performClick();

        Intent download = nextStart(true, DownloadService.class.getName());
        assertNotNull(download);
        // The test calls onHandleIntent itself on the test thread, so the download has finished
        // before the file checks below run.
        Robolectric.buildIntentService(DownloadService.class, download).get().onHandleIntent(download);

        // The package lands in dwd on external storage, named after the version: 9.9.9 gives
        // calvario_v9.9.9.apk.
        File apk = new File(new File(Environment.getExternalStorageDirectory(), "dwd"), "calvario_v9.9.9.apk");
        // The saved file must match the plain package bytes exactly.
        assertArrayEquals(server.staticFiles.get("app-9.9.9.apk"), Files.readAllBytes(apk.toPath()));
        // The next started activity is the installer: ACTION_VIEW with the APK MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void requiredUpdateShowsTheProgressPageWhileDownloading() throws Exception {
        server.latestUpdateType = 1;
        updateDialog().findViewById(R.id.confirm_view).performClick();

        // Activities and services are kept in separate queues, so this checks that both were
        // started but not their relative order.
        assertNotNull(nextStart(false, ProgressDialog.class.getName()));
        assertNotNull(nextStart(true, DownloadService.class.getName()));
    }

    @Test
    public void patchDownloadsIntoTheAppFilesWithoutExternalStorage() throws Exception {
        server.latestUpdateType = 3;
        // With external storage removed, the patch must still arrive in the files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // the managers keep the context of the app that made them
        VersionManager.sInstance = null;
        // Both singletons are cleared, so the new splash creates fresh managers in this test's
        // environment.
        DownloadManager.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Without external storage the patch file is PATCH_NAME directly under the files
        // directory.
        File patch = new File(RuntimeEnvironment.getApplication().getFilesDir(), DownloadManager.PATCH_NAME);
        byte[] served = server.staticFiles.get("app-9.9.9.apk");
        // waitUntil polls until the file reaches the served length, and the byte comparison then
        // checks its content.
        assertTrue(AppTestSupport.waitUntil(() -> patch.length() == served.length));
        assertArrayEquals(served, Files.readAllBytes(patch.toPath()));
    }

    @Test
    public void patchStaysInTheAppFilesWithExternalStorage() throws Exception {
        server.latestUpdateType = 3;
        VersionManager.sInstance = null;
        DownloadManager.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();

        // With storage mounted, the patch goes under SDCARD_PATH inside the files directory, not
        // to external storage.
        File patch = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), DownloadManager.SDCARD_PATH), DownloadManager.PATCH_NAME);
        byte[] served = server.staticFiles.get("app-9.9.9.apk");
        assertTrue(AppTestSupport.waitUntil(() -> patch.length() == served.length));
        assertArrayEquals(served, Files.readAllBytes(patch.toPath()));
    }
}
