/*
 * Calls hdteach.showRedPack from a Weex page and checks the dialog it shows. The message is the
 * amount followed by 元; the positive button closes the dialog and answers click confirm to the
 * page. An empty argument string gets errMsg error.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A page offers a red pack (hdteach.showRedPack) and hears which button the user pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void redPackShowsTheAmountAndAnswersTheChoice() {
        WeexPage page = new WeexPage();
        List<JSONObject> replies = page.call("hdteach", "showRedPack", "{\"amount\":\"8.8\"}");
        // The dialog is expected to be the latest one right after the call returns, with no looper
        // idling in between.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("8.8元", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the reply list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm", replies.get(0).getJSONObject("data").getString("click"));
        assertFalse(dialog.isShowing());

        // An empty string is passed, not {}, so there is no argument object to read.
        assertEquals("error", page.call("hdteach", "showRedPack", "").get(0).getString("errMsg"));
    }
}
