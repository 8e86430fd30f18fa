/*
 * Calls the standard bridge's modal actions from a Weex page and inspects the dialogs and toasts
 * through Robolectric's shadows. Dialog and bottom-sheet replies are read after a button is
 * clicked, from the list the call returned, and carry the zero-based index of that button. The
 * last test checks the error each action gives when it lacks its text or buttons.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.sdk.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A Weex page asks for dialogs, a bottom sheet, toasts and the loading dialog through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ModalHybridTest {

    private WeexPage page;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        page = new WeexPage();
    }

    @Test
    public void dialogAndBottomSheetAnswerTheChosenButtonAndClose() {
        List<JSONObject> replies = page.call("standard", "dialog",
                "{\"title\":\"上传头像\",\"message\":\"选择来源\",\"buttons\":[\"拍照\",\"相册\"]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上传头像", ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        // Buttons are laid out in the order given, so child 1 is the second.
        ViewGroup buttons = dialog.findViewById(R.id.button_layout);
        assertEquals("相册", ((TextView) buttons.getChildAt(1).findViewById(R.id.button_view)).getText().toString());
        buttons.getChildAt(1).performClick();
        // The second button gives btnclick 1 since indices start at 0, and the click also
        // dismisses the dialog.
        assertEquals(1, replies.get(0).getJSONObject("data").getIntValue("btnclick"));
        assertFalse(dialog.isShowing());

        replies = page.call("standard", "bottomSheet", "{\"buttons\":[\"分享\",\"举报\"]}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.data_view);
        // Measures and lays out the list by hand, because nothing draws it here; without a layout
        // the RecyclerView has no child views to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("举报", ((TextView) list.getChildAt(1).findViewById(R.id.item_view)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(1, replies.get(0).getJSONObject("data").getIntValue("btnclick"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void toastsAndLoadingShowThePagesText() {
        page.call("standard", "toast", "{\"message\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // With an imageName the toast uses a custom view, so its text is read from message_view
        // instead of the plain toast text.
        page.call("standard", "toast", "{\"message\":\"提交成功\",\"imageName\":\"success\"}");
        TextView gifText = ShadowToast.getLatestToast().getView().findViewById(R.id.message_view);
        assertEquals("提交成功", gifText.getText().toString());

        page.call("standard", "showLoading", "{\"message\":\"加载中\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.message_view)).getText().toString());
        // hideLoading dismisses the same dialog that showLoading opened.
        page.call("standard", "hideLoading", "{}");
        assertFalse(loading.isShowing());
    }

    @Test
    public void callsWithoutTextOrButtonsFail() {
        // Each action names what it lacked in errMsg.
        assertEquals("title and message is null", page.call("standard", "dialog", "{}").get(0).getString("errMsg"));
        assertEquals("message or imageName is null", page.call("standard", "toast", "{}").get(0).getString("errMsg"));
        assertEquals("params buttons is empty", page.call("standard", "bottomSheet", "{}").get(0).getString("errMsg"));
    }
}
