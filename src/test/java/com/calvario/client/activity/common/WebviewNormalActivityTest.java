package com.calvario.client.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.calvario.client.AppTestSupport;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An "H5 box" page (hdWebview=1) opens in the host with the native navbar, which the page sets up
 * from its URL; the option menu calls the page's function; back goes to the page's back handler.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewNormalActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void navbarFromUrlOptionsAndMenuCallsThePage() throws Exception {
        String options = "{\"title\":\"Notes\",\"onBackClickId\":\"onBack\","
                + "\"optionMenu\":{\"menus\":[{\"text\":\"Share\",\"badge\":\"2\",\"onClickId\":\"onShare\"}]}}";
        String url = "https://www.example/notes.html?hdWebview=1&__navbar_options__=" + Uri.encode(options);
        Activity screen = NebulaTestSupport.screen();
        HDNebulaManager.getInstance().router(screen, url, false);
        WebviewNormalActivity host = NebulaTestSupport.open(screen);
        WebView webView = NebulaTestSupport.topPage().getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Notes", host.navBar.titleView.getText().toString());

        // A title the page reports later does not replace the one it asked for.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Other");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", host.navBar.titleView.getText().toString());

        assertEquals(1, host.navBar.rightView.getChildCount());
        host.navBar.rightView.getChildAt(0).performClick();
        assertEquals("javascript:onShare()", shadowOf(webView).getLastLoadedUrl());

        host.onBackPressed();
        assertEquals("javascript:onBack()", shadowOf(webView).getLastLoadedUrl());
        assertTrue(!host.isFinishing());
    }
}
