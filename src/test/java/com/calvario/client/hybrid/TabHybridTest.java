/*
 * Drives the home screen's current Weex tab page through HdHWeexModule calls in the hdteach domain
 * and checks the visible effects on HomeActivity: page info, tab switching, the tab cover colour,
 * hiding the tab bar and a tab badge. setUp clears the caches, waits for WeexVersionManager's
 * config list to load and then waits for HomeActivity to have a current fragment, because call()
 * reads the Weex instance from that fragment's container. Each call builds a fresh module bound to
 * that instance, so after switchTab the next call comes from the page of the newly current tab.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.WeexPage;
import com.calvario.client.weex.HdHWeexModule;
import com.calvario.sdk.weex.version.WeexVersionManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tab's Weex page controls the tab bar and asks which page it is, through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class TabHybridTest {
    /**
     * Built once per test in setUp; the tests read its fragments and tab views directly to see the
     * effect of each bridge call.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws InterruptedException {
        AppTestSupport.freshCaches();
        // waitUntil returns false on timeout, and the assertion turns that into a clear failure
        // here instead of a null pointer later.
        assertTrue(AppTestSupport.waitUntil(() -> WeexVersionManager.getInstance().mConfigList != null));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // call() dereferences the current fragment, so no test may start until one is attached.
        assertTrue(AppTestSupport.waitUntil(() -> home.getCurrentFragment() != null));
    }

    /** The call the current tab's page sends: requireModule('HdHWeexModule').invoke(...). */
    private JSONObject call(String method, String params) {
        HdHWeexModule module = new HdHWeexModule();
        // Binding to the current fragment's instance makes the call come from whichever tab is
        // showing now, not the one shown at setUp.
        module.mWXSDKInstance = home.getCurrentFragment().getContainer().getmInstance();
        List<JSONObject> replies = WeexPage.call(module, "hdteach", method, params);
        // When a method answers more than once, the last reply is used; a method that gave no
        // reply yields null, so reading fields from it fails the test with a NullPointerException.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void pageSwitchesAndCoversTheTabBarAndReadsItsPage() {
        JSONObject info = call("getHomePageInfo", "{}");
        assertTrue(info.getBooleanValue("success"));
        // The data field is JSON text, hence the second parse; the tab shown after setUp reports
        // home/index.js.
        assertEquals("home/index.js", JSON.parseObject(info.getString("data")).getString("pageUrl"));

        call("switchTab", "{\"tabName\":\"my\"}");
        // switchTab with tabName my makes personalFragment current, and the next getHomePageInfo,
        // bound to the new fragment's instance, reports my/index.js.
        assertSame(home.personalFragment, home.getCurrentFragment());
        info = call("getHomePageInfo", "{}");
        assertEquals("my/index.js", JSON.parseObject(info.getString("data")).getString("pageUrl"));

        call("coverTab", "{\"red\":255,\"green\":0,\"blue\":0,\"alpha\":128}");
        assertEquals(View.VISIBLE, home.tabCoverView.getVisibility());
        // The colour packs alpha, red, green and blue as bytes: 128, 255, 0, 0 become 0x80, 0xFF,
        // 0x00, 0x00, giving 0x80FF0000.
        assertEquals(0x80FF0000, ((ColorDrawable) home.tabCoverView.getBackground()).getColor());
        call("hideTab", "{}");
        assertEquals(View.GONE, home.tabView.getVisibility());
        call("showTabbarBadge", "{\"tabName\":\"study\",\"show\":true}");
        // The badge for the study tab is tab2RedCircle.
        assertEquals(View.VISIBLE, home.tab2RedCircle.getVisibility());
    }

    @Test
    public void switchWithoutTabNameFails() {
        // With no tabName the module answers with a failure instead of switching tabs.
        JSONObject reply = call("switchTab", "{}");
        assertFalse(reply.getBooleanValue("success"));
        assertEquals("tabName is null", reply.getString("errMsg"));
        // organFragment, the fragment current after setUp, stays current, so the failed call
        // changed nothing.
        assertSame(home.organFragment, home.getCurrentFragment());
    }
}
