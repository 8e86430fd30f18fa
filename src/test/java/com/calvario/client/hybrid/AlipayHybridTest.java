/*
 * Checks two Alipay calls in the hdteach bridge namespace. aliPay with an order string replies
 * success and passes back the SDK's status, which must be present and not 9000; with no orderInfo
 * it replies errCode -1. isIntallAlipay answers false from a Weex page before the Alipay package
 * is registered with the package manager, and true from an H5 page after.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayHybridTest {

    /**
     * A fresh WeexPage per test. Its call method returns the list that replies are added to,
     * possibly later.
     */
    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        bridge = new WeexPage();
    }

    /** Alipay cannot pay on this host: the SDK's answer is passed to the page as it came. */
    @Test
    public void payAnswersThePageWithTheSdkStatus() throws InterruptedException {
        // The aliPay reply arrives asynchronously, so the list is polled below.
        List<JSONObject> replies = bridge.call("hdteach", "aliPay",
                "{\"orderInfo\":\"app_id=2015052600090779&biz_content=%7B%22out_trade_no%22%3A%22T1%22%7D&sign=abc\"}");
        // Up to 100 rounds of 200 ms looper time plus 100 ms of real sleep, so the SDK's thread
        // can post its answer.
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // success is true even though payment cannot complete on this host; the outcome is in
        // data.status.
        assertTrue(replies.get(0).getBooleanValue("success"));
        JSONObject data = replies.get(0).getJSONObject("data");
        assertNotNull(data.getString("status"));
        assertFalse("9000".equals(data.getString("status")));

        // An empty argument object has no orderInfo; this reply is read at once, without polling.
        JSONObject noOrder = bridge.call("hdteach", "aliPay", "{}").get(0);
        assertEquals(-1, noOrder.getIntValue("errCode"));
    }

    /** A Weex page asks before Alipay is on the phone, an H5 page after it is installed. */
    @Test
    public void isIntallAlipayAnswersWhetherTheAlipayAppIsInstalled() throws Exception {
        JSONObject before = bridge.call("hdteach", "isIntallAlipay", "{}").get(0);
        assertFalse(before.getJSONObject("data").getBooleanValue("isInstalled"));

        // Registering a PackageInfo under the Alipay package name makes the app appear installed
        // to later queries.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        Activity screen = NebulaTestSupport.screen();
        // An H5 page is opened through the router so that the second query goes through the Nebula
        // bridge instead of the Weex one.
        HDNebulaManager.getInstance().router(screen, "https://www.example/pay.html", false);
        NebulaTestSupport.open(screen);
        JSONObject after = NebulaTestSupport.invoke(NebulaTestSupport.topPage(), "hdteach", "isIntallAlipay", "{}");
        assertTrue(after.getJSONObject("data").getBooleanValue("isInstalled"));
    }
}
