/*
 * Exercises the WeChat bridge methods through WeexPage on a host without WeChat installed. The
 * install check and openWechat answer at once, while wechatPay and launchMiniProgram send no reply
 * until WechatReply delivers a WeChat response to the matching wxapi entry activity. The reply
 * list that bridge.call returns is filled after the call has returned, so the tests keep that list
 * and read it again once the response has been delivered.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.wxapi.WXEntryActivity;
import com.calvario.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatHybridTest {

    /**
     * A new WeexPage is made for each test after the caches are cleared.
     */
    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        bridge = new WeexPage();
    }

    /** WeChat is not installed on this host. */
    @Test
    public void withoutWechatThePageIsToldSoAndOpenFails() {
        JSONObject installed = bridge.call("hdteach", "wechatIsInstalled", "{}").get(0);
        // The install flag sits inside the reply's data object, not at its top level.
        assertFalse(installed.getJSONObject("data").getBooleanValue("isInstalled"));
        JSONObject open = bridge.call("hdteach", "openWechat", "{}").get(0);
        assertFalse(open.getBooleanValue("success"));
        // The error text is compared exactly as the app sends it.
        assertEquals("wechar is not installed!", open.getString("errMsg"));
    }

    @Test
    public void payResultComesBackThroughWXPayEntryActivity() {
        List<JSONObject> replies = bridge.call("hdteach", "wechatPay", "{\"partnerId\":\"1900000109\","
                + "\"prepayId\":\"wx201410272009395522657a690389285100\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timeStamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}");
        // A complete pay request gets no immediate reply; the result arrives only when WeChat
        // answers.
        assertTrue(replies.isEmpty());
        PayResp resp = new PayResp();
        // Error code -2 and its message are passed into the page's reply as status and message, as
        // the checks below show.
        resp.errCode = -2;
        resp.errStr = "用户取消";
        WXPayEntryActivity entry = WechatReply.deliver(WXPayEntryActivity.class, resp);
        // The pay entry activity finishes itself once it has handed the result on.
        assertTrue(entry.isFinishing());
        // The reply lands as the first element of the list returned by the earlier wechatPay call.
        JSONObject data = replies.get(0).getJSONObject("data");
        assertEquals(-2, data.getIntValue("status"));
        assertEquals("用户取消", data.getString("message"));

        // A request that has only partnerId gets an immediate failure reply instead of waiting for
        // WeChat.
        JSONObject missing = bridge.call("hdteach", "wechatPay", "{\"partnerId\":\"1900000109\"}").get(0);
        assertFalse(missing.getBooleanValue("success"));
    }

    @Test
    public void miniProgramResultReachesThePage() {
        List<JSONObject> replies = bridge.call("standard", "launchMiniProgram",
                "{\"username\":\"gh_d43f693ca31f\",\"path\":\"pages/index\",\"miniprogramType\":2}");
        // As with pay, launching a mini program replies only after WeChat's response comes back
        // through WXEntryActivity.
        assertTrue(replies.isEmpty());
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"paid\":true}";
        WechatReply.deliver(WXEntryActivity.class, resp);
        // The response carries an extMsg; the test checks only that the reply reports success.
        assertTrue(replies.get(0).getBooleanValue("success"));
    }
}
