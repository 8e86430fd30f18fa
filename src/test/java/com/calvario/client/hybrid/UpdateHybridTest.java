/*
 * Checks that an hdteach update call carrying an optional app update (updateType 2) opens the
 * update dialog with the given texts, and that cancelling it closes it and logs a quit_update
 * event under the SLS tag. It also checks that a page whose Weex instance sits on the application
 * context still gets the dialog, shown on the WeexPage's activity. Both tests share the OPTIONAL
 * payload and a WeexPage built fresh in setUp after the caches are cleared.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.client.weex.HdHWeexModule;
import com.calvario.sdk.ui.R;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * A page hands the app an update check result (hdteach.update) and the app shows its update
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateHybridTest {

    /**
     * checkAppVersionResultDto carries the update type, the text that the dialog's message view
     * shows, the newest version name and the package path; checkWeexVersionResultDto carries only
     * a version name.
     */
    private static final String OPTIONAL = "{\"checkAppVersionResultDto\":{\"updateType\":2,\"info\":\"修复已知问题\","
            + "\"newestVersionName\":\"2.0.0\",\"downloadPath\":\"http://127.0.0.1:1/app.apk\"},"
            + "\"checkWeexVersionResultDto\":{\"newestVersionName\":\"1.0.0\"}}";

    private WeexPage page;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // The activity of this WeexPage is the one the second test expects the dialog to attach
        // to.
        page = new WeexPage();
    }

    @Test
    public void optionalUpdateShowsTheDialogAndLaterClosesIt() {
        page.call("hdteach", "update", OPTIONAL);
        // getLatestDialog returns the last dialog shown in this test, which is the one the update
        // call opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.confirm_view)).getText().toString());
        dialog.findViewById(R.id.cancel_view).performClick();
        assertFalse(dialog.isShowing());
        // The last SLS log entry is the event sent for the cancel click, and the message is used
        // as the assertion text if the check fails.
        String sent = ShadowLog.getLogsForTag("SLS").get(ShadowLog.getLogsForTag("SLS").size() - 1).msg;
        assertTrue(sent, sent.contains("quit_update"));
    }

    @Test
    public void pageWithoutItsActivityGetsTheDialogOnTheTopActivity() {
        // a page instance created on the application context
        HdHWeexModule module = new HdHWeexModule();
        // An instance built on the application context has no activity of its own to host a
        // dialog.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        HdHWeexModule.WeexData data = new HdHWeexModule.WeexData();
        data.domain = "hdteach";
        data.method = "update";
        data.params = OPTIONAL;
        // The null second argument is the callback; this test reads only the dialog, not a reply.
        module.invoke(data, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        // The dialog's context wraps page.activity, the top activity, rather than the application
        // context the instance was given.
        assertEquals(page.activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }
}
