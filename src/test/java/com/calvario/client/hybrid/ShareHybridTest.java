/*
 * Calls shareUI and shareFun through a WeexPage and checks when each one answers. shareUI answers
 * synchronously with the target the user tapped in its dialog. shareFun stays unanswered until a
 * response is delivered to WXEntryActivity through WechatReply.deliver. A cancel only shows a
 * toast and finishes the entry, while a success answers the page once.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.client.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHybridTest {

    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // One helper per app process: each test's app starts without the last test's dialog.
        app.share.ShareHelper.instance = null;
        bridge = new WeexPage();
    }

    /**
     * Reads the message text view inside the latest toast's view. This needs a toast to have been
     * shown beforehand.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void shareUiShowsTheAskedTargetsAndReportsTheTap() {
        // Only "wechat" is in type, so the moments button is hidden.
        List<JSONObject> replies = bridge.call("hdteach", "shareUI", "{\"type\":[\"wechat\"],\"title\":\"课程\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_wechat_moments).getVisibility());
        dialog.findViewById(R.id.share_wechat).performClick();
        // The tap answers the call synchronously, with data as a JSON string naming the target in
        // "click".
        assertEquals(1, replies.size());
        assertEquals("wechat", JSON.parseObject(replies.get(0).getString("data")).getString("click"));
    }

    /** WeChat is not installed here: the request goes nowhere; WeChat's answer still comes back. */
    @Test
    public void shareFunIsAnsweredWhenWechatReportsTheShareThroughWXEntryActivity() {
        // Immediately after the call the list is still empty, because shareFun is only answered
        // from the response delivered below.
        List<JSONObject> replies = bridge.call("hdteach", "shareFun",
                "{\"shareWay\":{\"weixin\":3},\"url\":\"https://h5.example/course/1\",\"title\":\"课程\"}");
        assertTrue(replies.isEmpty());

        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancel response produces the "分享取消" toast and finishes the entry activity, but does
        // not answer the page.
        WXEntryActivity entry = WechatReply.deliver(WXEntryActivity.class, cancel);
        assertEquals("分享取消", toastText());
        assertTrue(entry.isFinishing());
        assertTrue(replies.isEmpty());

        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // The success response answers the call exactly once and shows the "分享成功" toast.
        WechatReply.deliver(WXEntryActivity.class, ok);
        assertEquals(1, replies.size());
        assertEquals("分享成功", toastText());
        assertTrue(replies.get(0).getBooleanValue("success"));
    }
}
