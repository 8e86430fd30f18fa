/*
 * Drives the home screen against the shared test backend. Each test waits for the Weex page table
 * to load, launches HomeActivity, and polls until the current tab's container holds a rendered
 * child whose text names the page file. Tab changes come from clicks and from TabEvent posts on
 * the default EventBus. The push test first logs in over HTTP, so the app holds a token issued by
 * the backend.
 */
package com.calvario.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.calvario.client.event.TabEvent;
import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.calvario.sdk.weex.fragment.AbsWeexFragment;
import com.calvario.sdk.weex.version.WeexVersionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import cache.CacheValues;

/**
 * The home screen: four Weex tabs switched by tap and by TabEvent, the tab bar's cover, visibility
 * and badges, a push payload opening its page and marked read, and back leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * This comes from TestBackend, which holds one server per JVM, so its maps such as
     * readNotifies may still hold entries from earlier tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws InterruptedException {
        // The reset runs first, so the page-table wait below sees a table read from this app's
        // store and not one kept from an earlier test.
        AppTestSupport.freshCaches();
        server = TestBackend.get();
        // The shipped page table, read at start.
        assertTrue(AppTestSupport.waitUntil(() -> WeexVersionManager.getInstance().mConfigList != null));
    }

    /**
     * Builds the activity through setup with the given intent, then fails the test unless a page
     * renders within waitUntil's 100 polls.
     */
    static HomeActivity launchHome(Intent intent) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertTrue(AppTestSupport.waitUntil(() -> shownPage(home) != null));
        return home;
    }

    /** The text of the page the current tab shows, or null before it has rendered. */
    static String shownPage(HomeActivity home) {
        // Returns null in three cases: there is no current fragment, no container yet, or an empty
        // container. Only otherwise is the first child read as a TextView.
        AbsWeexFragment tab = home.getCurrentFragment();
        if (tab == null || tab.getContainer() == null || tab.getContainer().getChildCount() == 0) {
            return null;
        }
        return ((TextView) tab.getContainer().getChildAt(0)).getText().toString();
    }

    @Test
    public void tabsSwitchByTapAndByTabEventAndBackLeavesTheApp() throws InterruptedException {
        HomeActivity home = launchHome(new Intent());
        // At launch the current tab is organFragment, and its text ends with home/index.js.
        assertSame(home.organFragment, home.getCurrentFragment());
        assertTrue(shownPage(home).endsWith("home/index.js"));

        // A tap switches the current fragment at once, but the new page renders later, so its text
        // is polled. The previous tab stays in place, only hidden.
        home.tab2Layout.performClick();
        assertSame(home.studyFragment, home.getCurrentFragment());
        assertTrue(AppTestSupport.waitUntil(() -> shownPage(home) != null && shownPage(home).endsWith("learning/index.js")));
        assertTrue(home.organFragment.isHidden());

        // A switchTab event picks the tab by its constant, with the same result a tap would give.
        EventBus.getDefault().post(new TabEvent("switchTab", HomeActivity.CREDIT_TAB));
        assertSame(home.creditFragment, home.getCurrentFragment());
        assertTrue(AppTestSupport.waitUntil(() -> shownPage(home) != null && shownPage(home).endsWith("credit/index.js")));

        // coverTab carries an ARGB colour string. #80FF0000 parses to 0x80FF0000, red at alpha
        // 0x80 (128 of 255), which is set as the cover view's background.
        EventBus.getDefault().post(new TabEvent("coverTab", "#80FF0000"));
        assertEquals(View.VISIBLE, home.tabCoverView.getVisibility());
        assertEquals(0x80FF0000, ((ColorDrawable) home.tabCoverView.getBackground()).getColor());
        // discoverTab hides the cover again. hideTab and showTab toggle the whole bar, and
        // showMessage and hideMessage toggle the red dot for MY_TAB, which is tab3RedCircle.
        EventBus.getDefault().post(new TabEvent("discoverTab", ""));
        assertEquals(View.GONE, home.tabCoverView.getVisibility());
        EventBus.getDefault().post(new TabEvent("hideTab", ""));
        assertEquals(View.GONE, home.tabView.getVisibility());
        EventBus.getDefault().post(new TabEvent("showTab", ""));
        assertEquals(View.VISIBLE, home.tabView.getVisibility());
        EventBus.getDefault().post(new TabEvent("showMessage", HomeActivity.MY_TAB));
        assertEquals(View.VISIBLE, home.tab3RedCircle.getVisibility());
        EventBus.getDefault().post(new TabEvent("hideMessage", HomeActivity.MY_TAB));
        assertEquals(View.GONE, home.tab3RedCircle.getVisibility());

        // Back on home starts the launcher (ACTION_MAIN with CATEGORY_HOME) and leaves the
        // activity unfinished, so the app moves to the background instead of closing.
        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void pushOpensItsPageAndMarksTheNotifyRead() throws Exception {
        // Stores a token from the backend's own login, plus the login flag, before launch, so the
        // push is handled in a logged-in state.
        CacheValues.putString("JwtToken", login("13800000001"));
        CacheValues.putBoolean("IsLogin", true);
        // forwardType 1 with params.type weex opens params.url in a Weex container. notifyRecordId
        // n-77 is the key the backend's readNotifies map is later checked for.
        String push = "{\"forwardType\":1,\"params\":{\"type\":\"weex\",\"url\":\"my/index.js\",\"notifyRecordId\":\"n-77\"}}";
        HomeActivity home = launchHome(new Intent().putExtra("GT_PUSH", push));

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WeexContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("my/index.js", page.getStringExtra("page"));
        // The read mark arrives over the network, so the map is polled, and its entry must be
        // non-empty.
        assertTrue(AppTestSupport.waitUntil(() -> server.readNotifies.containsKey("n-77")));
        assertFalse(server.readNotifies.get("n-77").isEmpty());
    }

    @Test
    public void aRecreatedHomeShowsOnePage() throws InterruptedException {
        // Recreation happens after the first render. The fragment manager restores the old
        // fragments, and exactly one Weex fragment may end up unhidden.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        assertTrue(AppTestSupport.waitUntil(() -> shownPage(controller.get()) != null));
        controller.recreate();
        HomeActivity home = controller.get();
        assertTrue(AppTestSupport.waitUntil(() -> shownPage(home) != null));
        int shown = 0;
        // Counts Weex fragments that are not hidden; a restored set shown alongside a newly added
        // set would give more than one.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AbsWeexFragment && !fragment.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    /** Logs in at the backend as the SMS-code login does, and returns the token. */
    static String login(String mobile) throws Exception {
        // Seeds the code the backend will accept for this number, so no SMS has to be sent.
        TestBackend.get().captchas.put(mobile, "123456");
        // The path is appended directly, so the hdteach.serviceUrl setting must end with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("hdteach.serviceUrl")
                + "api/v1/customer/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("REQUEST_TYPE", "NORMAL");
        try (OutputStream out = connection.getOutputStream()) {
            // The body asks for loginType 1 with the seeded captcha for this mobile number.
            out.write(("{\"loginType\":\"1\",\"mobile\":\"" + mobile + "\",\"captcha\":\"123456\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The token is at data.token in the JSON reply; if data were missing, getString would be
        // called on null and throw.
        JSONObject reply = JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return reply.getJSONObject("data").getString("token");
    }
}
