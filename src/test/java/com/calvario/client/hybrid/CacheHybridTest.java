/*
 * Opens an H5 page through HDNebulaManager and switches the web resource cache with
 * hdteach.enableCache, reading hdteach.cacheStatus after each step. The cache starts on. While it
 * is off, the page's WebViewClient returns null for a resource request. Turning it back on
 * restores the status.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.calvario.client.AppTestSupport;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page turns the web resource cache off and on and reads its state through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void pageSwitchesTheWebCache() throws Exception {
        Activity screen = NebulaTestSupport.screen();
        HDNebulaManager.getInstance().router(screen, "https://www.example/settings.html", false);
        NebulaTestSupport.open(screen);
        H5Page page = NebulaTestSupport.topPage();
        // After the caches are cleared, the web cache is expected to be on.
        assertTrue(NebulaTestSupport.invoke(page, "hdteach", "cacheStatus", "{}").getJSONObject("data").getBooleanValue("status"));

        NebulaTestSupport.invoke(page, "hdteach", "enableCache", "{\"enableCache\":false}");
        assertFalse(NebulaTestSupport.invoke(page, "hdteach", "cacheStatus", "{}").getJSONObject("data").getBooleanValue("status"));
        // With the cache off the page loads its resources itself.
        WebView webView = page.getWebView();
        // A null from shouldInterceptRequest lets the WebView fetch the resource itself, so
        // nothing is served from the cache.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "http://127.0.0.1:1/app.js"));

        // Switching back on is checked too, so the switch must work in both directions.
        NebulaTestSupport.invoke(page, "hdteach", "enableCache", "{\"enableCache\":true}");
        assertTrue(NebulaTestSupport.invoke(page, "hdteach", "cacheStatus", "{}").getJSONObject("data").getBooleanValue("status"));
    }
}
