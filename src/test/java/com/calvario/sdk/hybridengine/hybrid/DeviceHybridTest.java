/*
 * Calls the standard bridge's device actions from a Weex page on a fixed 360 dp xxhdpi screen. It
 * checks the JSON replies, the page activity's window and the activities or dialogs the page
 * starts. Call handling is traced two ways: with CALL_PHONE granted it confirms and then dials,
 * and without it the page asks once and then points to the app's settings.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A Weex page reads app and device info, styles the status bar and asks to call a number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceHybridTest {

    private WeexPage page;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        page = new WeexPage();
    }

    /**
     * Presses the latest dialog's positive button and runs the main looper, so work the click
     * posted, such as starting an activity, happens before the test looks.
     */
    private AlertDialog clickPositive() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void infoAndStatusBarFollowThePage() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        JSONObject app = page.call("standard", "getAppInfo", "{}").get(0).getJSONObject("data");
        assertEquals(info.versionName, app.getString("version"));
        assertEquals("Android", app.getString("platform"));

        // 24dp status bar = 72 px on a 1080 px wide screen = 50 px of the 750 wide Weex viewport
        JSONObject device = page.call("standard", "getDeviceInfo", "{}").get(0).getJSONObject("data");
        assertEquals(50, device.getIntValue("statusBarHeight"));
        // xxhdpi is 3 px per dp, so the 360 dp width is 360 × 3 = 1080 px, and 72 px × 750 / 1080
        // = 50.
        assertEquals(1080, device.getIntValue("screenWidth"));

        page.call("standard", "setStatusBarColor", "{\"barColor\":\"#336699\"}");
        assertEquals(Color.parseColor("#336699"), page.activity.getWindow().getStatusBarColor());
        // Dark mode sets the light-status-bar flag, which gives dark icons, and makes the bar
        // transparent, replacing the colour set just before.
        page.call("standard", "setStatusBarMode", "{\"isDark\":true}");
        int flags = page.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(Color.TRANSPARENT, page.activity.getWindow().getStatusBarColor());
    }

    @Test
    public void callIsConfirmedThenDialed() {
        // With the permission granted, the call goes straight to the confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.call("standard", "call", "{\"phonenumber\":\"4008001234\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("4008001234", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        clickPositive();
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void callWithoutPermissionAsksOnceThenOffersSettings() {
        page.call("standard", "call", "{\"phonenumber\":\"4008001234\"}");
        // The first call without the permission requests it with request code 1003 and shows no
        // dialog.
        assertEquals(1003, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // A second call finds it still denied and shows the permission-request dialog instead;
        // that dialog's positive button opens the app's details settings.
        page.call("standard", "call", "{\"phonenumber\":\"4008001234\"}");
        assertEquals("权限请求", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        clickPositive();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(page.activity).getNextStartedActivity().getAction());

        // Missing parameters are named in errMsg.
        assertEquals("phone number is null", page.call("standard", "call", "{}").get(0).getString("errMsg"));
        assertEquals("barColor is null", page.call("standard", "setStatusBarColor", "{}").get(0).getString("errMsg"));
    }
}
