/*
 * Routes URLs through HDNebulaManager from a plain activity, opens the WebviewActivity that it
 * starts, and finds the top H5 page with NebulaTestSupport. One test loads a remote URL, fires the
 * WebView's page-started and title callbacks, and checks the host's page, its title bar and its
 * back handling. The other two open offline apps by id: one from a zip package that the test
 * writes and loads itself, the other from a package installed in the background when the app
 * starts. Some results reach the host or the provider asynchronously, so those checks poll with
 * waitFor or waitUntil.
 */
package com.calvario.client.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.calvario.client.AppTestSupport;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.activity.common.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * H5 pages: a URL routed by the app opens WebviewActivity with the page in the Nebula container;
 * page events and back presses reach the host; an offline app opens from its installed package.
 */
@RunWith(RobolectricTestRunner.class)
public class HDNebulaManagerTest {

    @Before
    public void setUp() {
        // Clears the caches so no state from a previous test reaches the router.
        AppTestSupport.freshCaches();
    }

    @Test
    public void routedUrlShowsPageWithTitleAndGoesBackThroughHistory() throws Exception {
        Activity screen = NebulaTestSupport.screen();
        String url = "https://www.example/course/1.html";
        HDNebulaManager.getInstance().router(screen, url, false);
        // router only starts the activity; open builds it from the intent that the screen queued.
        final WebviewActivity host = NebulaTestSupport.open(screen);
        WebView webView = NebulaTestSupport.topPage().getWebView();
        // The container loads the routed URL unchanged into the page's WebView.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The host holds that same WebView as its first child.
        assertTrue(host.webViewParent.getChildAt(0) == webView);

        // The WebView reports loading and the title; the host records the page and shows the title.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Course 1");
        // The page and title are updated off the calling thread, so waitFor polls for up to about
        // five seconds.
        assertTrue(NebulaTestSupport.waitFor(() -> url.equals(host.getPage())));
        assertTrue(NebulaTestSupport.waitFor(() -> "Course 1".equals(host.titleBar.getText().toString())));

        // A link followed in the page: back returns to the first page, the next back closes the host.
        shadowOf(webView).pushEntryToHistory(url);
        // With two history entries the first back press goes back inside the WebView instead of
        // closing the host.
        shadowOf(webView).pushEntryToHistory("https://www.example/course/2.html");
        host.onBackPressed();
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void offlineAppOpensFromItsInstalledPackage() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Writes an offline package, a zip named vip.amr holding one page; the try block closes
        // the stream, which completes the zip before load reads it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "vip.amr")))) {
            zip.putNextEntry(new ZipEntry("pages/vip.html"));
            zip.write("<h1>VIP</h1>".getBytes(StandardCharsets.UTF_8));
        }
        // load takes the package from the given directory and file name.
        HDNebulaManager.getInstance().load(dir.getAbsolutePath(), "vip.amr");

        Activity screen = NebulaTestSupport.screen();
        // The hdOfflineAppId and path in the query pick the offline app and the page inside it.
        HDNebulaManager.getInstance().router(screen, "https://www.example/?hdOfflineAppId=00000003&path=pages/vip.html", false);
        NebulaTestSupport.open(screen);
        String shown = shadowOf(NebulaTestSupport.topPage().getWebView()).getLastLoadedUrl();
        // The loaded URL points to a file; reading that file shows the page came from the zip with
        // its content unchanged.
        assertEquals("<h1>VIP</h1>", new String(Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void bundledOfflineAppOpensAfterTheAppLoadsItsPackages() throws Exception {
        // The app's start (the framework's post-init) installs the shipped packages on a thread.
        H5AppProvider apps = H5Utils.getProvider(H5AppProvider.class.getName());
        // Installed apps live under nebulaApps, then the app id, then the version, inside the
        // files directory.
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nebulaApps/00000001/0.0.0.29");
        // The install runs on a background thread after start, so the test waits until the
        // provider reports this install path.
        assertTrue(AppTestSupport.waitUntil(() -> installed.getAbsolutePath().equals(apps.getInstallPath("00000001", "0.0.0.29"))));

        Activity screen = NebulaTestSupport.screen();
        // With no path in the query, the offline app opens at index.html in its install directory.
        HDNebulaManager.getInstance().router(screen, "https://www.example/?hdOfflineAppId=00000001", false);
        NebulaTestSupport.open(screen);
        String shown = shadowOf(NebulaTestSupport.topPage().getWebView()).getLastLoadedUrl();
        assertEquals(new File(installed, "index.html").getAbsolutePath(), Uri.parse(shown).getPath());
        // The shipped index page contains the app id and version, here 00000001 0.0.0.29.
        assertTrue(new String(Files.readAllBytes(new File(installed, "index.html").toPath()), StandardCharsets.UTF_8)
                .contains("00000001 0.0.0.29"));
    }
}
