/*
 * Opens an H5 list page in a WebviewActivity before each test, then uses the standard bridge from
 * that page to open further pages and to go back. Navigation results are read as the intents the
 * host or later activities started. Weex pages are rebuilt from those intents by WeexPage so they
 * can call the bridge themselves. Back actions are checked by which activities are finishing: the
 * host, a depth of pages, or one named Weex page.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.client.activity.common.VersionActivity;
import com.calvario.client.activity.common.WebviewActivity;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;
import com.calvario.sdk.weex.version.WeexVersionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page opens other pages (h5, offline h5, native) and goes back through the bridge; a page that
 * asked for the back press gets it instead of being closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHybridTest {

    /**
     * Host activity and its top H5 page, set up again before each test.
     */
    private WebviewActivity host;
    private H5Page page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshCaches();
        Activity screen = NebulaTestSupport.screen();
        HDNebulaManager.getInstance().router(screen, "https://www.example/list.html", false);
        host = NebulaTestSupport.open(screen);
        page = NebulaTestSupport.topPage();
    }

    /**
     * Invokes navigationTo with a type and URL and returns the next intent the host started, or
     * null if none. The params are built as a JSON object so the URL needs no escaping.
     */
    private Intent navigate(String type, String url) {
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("url", url);
        NebulaTestSupport.invoke(page, "standard", "navigationTo", params.toJSONString());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void navigationOpensH5OfflineAndNativePages() {
        Intent h5 = navigate("h5", "https://www.example/detail.html");
        assertEquals(WebviewActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://www.example/detail.html", h5.getStringExtra(WebviewActivity.URL_EXTRA));

        // Offline links carry the app id and the path as query parameters, and each becomes its
        // own extra.
        Intent offline = navigate("offlineH5", "https://www.example/?hdOfflineAppId=00000003&path=vip/index.html");
        assertEquals("00000003", offline.getStringExtra(WebviewActivity.APP_ID_EXTRA));
        assertEquals("vip/index.html", offline.getStringExtra(WebviewActivity.PATH_EXTRA));

        // A native target is a class name, and its query parameters become string extras, here
        // from=list.
        Intent nativePage = navigate("native", VersionActivity.class.getName() + "?from=list");
        assertEquals(VersionActivity.class.getName(), nativePage.getComponent().getClassName());
        assertEquals("list", nativePage.getStringExtra("from"));
    }

    @Test
    public void backClosesThePageUnlessThePageTakesTheBackPress() {
        JSONObject reply = NebulaTestSupport.invoke(page, "hdteach", "needBackPress", "{\"needBackPress\":true}");
        assertTrue(reply.getJSONObject("data").getBooleanValue("needBackPress"));
        // The page asked for the back press, so the host stays open and sends the page a backpress
        // event through JavaScript.
        host.onBackPressed();
        assertFalse(host.isFinishing());
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("\"backpress\""));

        // An explicit back from the bridge closes the host even so.
        NebulaTestSupport.invoke(page, "standard", "back", "{}");
        assertTrue(host.isFinishing());
    }

    @Test
    public void backByDepthClosesThatManyPages() throws Exception {
        // Builds a stack of three pages: list, 2.html started from the host, and 3.html routed
        // from the second.
        NebulaTestSupport.invoke(page, "standard", "navigationTo", "{\"type\":\"h5\",\"url\":\"https://www.example/2.html\"}");
        WebviewActivity second = NebulaTestSupport.open(host);
        HDNebulaManager.getInstance().router(second, "https://www.example/3.html", false);
        WebviewActivity third = NebulaTestSupport.open(second);

        // deep 2 from the top closes the third and second pages, leaving the first.
        NebulaTestSupport.invoke(NebulaTestSupport.topPage(), "standard", "back", "{\"deep\":2}");
        assertTrue(third.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(host.isFinishing());
    }

    /** backPage from an H5 page, then from a Weex page, closes the Weex page it names and no other. */
    @Test
    public void backPageClosesTheNamedWeexPageAndKeepsTheOthers() throws Exception {
        // The shipped page table, read at start.
        assertTrue(AppTestSupport.waitUntil(() -> WeexVersionManager.getInstance().mConfigList != null));
        // The weex type opens a Weex page from its script path, and WeexPage wraps the started
        // intent.
        WeexPage learning = new WeexPage(navigate("weex", "learning/index.js?id=3"));
        learning.call("standard", "navigationTo", "{\"type\":\"weex\",\"url\":\"my/index.js\"}");
        WeexPage my = new WeexPage(shadowOf(learning.activity).getNextStartedActivity());
        my.call("standard", "navigationTo", "{\"type\":\"h5\",\"url\":\"https://www.example/last.html\"}");
        WebviewActivity last = NebulaTestSupport.open(my.activity);

        // The pageId is the script path without the ?id=3 query the page was opened with, and it
        // still matches that page.
        NebulaTestSupport.invoke(NebulaTestSupport.topPage(), "standard", "backPage", "{\"pageId\":\"learning/index.js\"}");
        assertTrue(learning.activity.isFinishing());
        assertFalse(my.activity.isFinishing());

        // Here the named page is the caller itself, and the H5 page it opened stays open.
        my.call("standard", "backPage", "{\"pageId\":\"my/index.js\"}");
        assertTrue(my.activity.isFinishing());
        assertFalse(last.isFinishing());
        assertFalse(host.isFinishing());
    }
}
