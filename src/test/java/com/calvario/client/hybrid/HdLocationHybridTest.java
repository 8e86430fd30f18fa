package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.sdk.util.cache.CacheSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * A page asks for the location (standard.getLocation): one AMap fix. Here AMap gets no fix, so
 * the page gets the last known location, or the fixed one while the app is under audit.
 */
@RunWith(RobolectricTestRunner.class)
public class HdLocationHybridTest {

    private WeexPage page;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        AppTestSupport.grantPermissions();
        page = new WeexPage();
    }

    private JSONObject location() throws InterruptedException {
        List<JSONObject> replies = page.call("standard", "getLocation", "{}");
        for (int i = 0; i < 40 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(250);
        }
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    // One test: the AMap library keeps state across Robolectric's per-test reset and answers only
    // the first test of a JVM that locates.
    @Test
    public void noFixAnswersTheLastKnownLocationOrTheAuditCity() throws InterruptedException {
        assertEquals("location error!", location().getString("errMsg"));

        // what the splash stores after its own location
        JSONObject last = new JSONObject();
        last.put("city", "宁波市");
        last.put("latitude", 29.868336);
        last.put("longitude", 121.54399);
        CacheSdk.getInstance().saveCache("lastLocationInfo", last);
        JSONObject data = location().getJSONObject("data");
        assertEquals("宁波市", data.getString("city"));
        assertEquals(29.868336, data.getDoubleValue("latitude"), 1e-9);

        HDBaseApplication.getInstance().setAuditResult(1);
        data = location().getJSONObject("data");
        assertEquals("杭州市", data.getString("city"));
        assertEquals(120.21734, data.getDoubleValue("longitude"), 1e-9);
    }
}
