/*
 * Uses two Weex pages on the standard bridge: one registers a channel and the other posts to it.
 * The list of replies the registering call returned grows as messages arrive. The notification
 * case switches the app-ops mode the app reads and checks both the reply and the settings intent.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Pages talk over named channels, and a page checks and opens the notification permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void messageReachesRegisteredPagesUntilTheyUnregister() {
        // Two pages, each with its own activity and reply lists.
        WeexPage cart = new WeexPage();
        WeexPage detail = new WeexPage();
        // The reply list stays live: registering adds no reply, and each later message on this
        // channel is appended to it.
        List<JSONObject> heard = cart.call("standard", "registerChannel", "{\"channel\":\"cart\"}");
        assertTrue(heard.isEmpty());

        detail.call("standard", "postMessage", "{\"channel\":\"cart\",\"data\":{\"count\":2}}");
        // One message, delivered within the post call with its data object intact.
        assertEquals(1, heard.size());
        assertEquals(2, heard.get(0).getJSONObject("data").getIntValue("count"));

        cart.call("standard", "unregisterChannel", "{\"channel\":\"cart\"}");
        detail.call("standard", "postMessage", "{\"channel\":\"cart\",\"data\":{\"count\":3}}");
        // Still one: after unregistering, the count-3 message is not delivered.
        assertEquals(1, heard.size());
    }

    @Test
    public void notifyPermitFollowsTheSystemAndOpensItsSettings() {
        WeexPage page = new WeexPage();
        // Notifications read as allowed until the mode is changed.
        assertTrue(page.call("standard", "checkNotifyPermit", "{}").get(0).getJSONObject("data").getBooleanValue("allow"));
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // 11 is the hidden OP_POST_NOTIFICATION the app reads
        shadowOf(appOps).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(page.call("standard", "checkNotifyPermit", "{}").get(0).getJSONObject("data").getBooleanValue("allow"));

        // Opening the settings starts the app notification settings screen from the page's
        // activity, naming the package.
        assertTrue(page.call("standard", "openNotifySetting", "{}").get(0).getBooleanValue("success"));
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
