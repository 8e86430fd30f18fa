package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.sdk.util.cache.CacheSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A page asks for the location (standard.getLocation): one AMap fix. Here AMap gets no fix (it
 * answers error 13, no cell or wifi data); that answer is handed to the page's location request
 * at once, as AMap's own answer arrives only in the first test of a JVM.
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

    private JSONObject locationWithoutFix() {
        List<JSONObject> replies = page.call("standard", "getLocation", "{}");
        HdLocationHybrid hybrid = (HdLocationHybrid) page.module.contextArrayList
                .get(page.module.contextArrayList.size() - 1).getHybrid();
        AMapLocation noFix = new AMapLocation("");
        noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CELL);
        hybrid.hdOnceLocationHelper.onLocationChanged(noFix);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void noFixAnswersTheLastKnownLocationOrTheAuditCity() {
        assertEquals("location error!", locationWithoutFix().getString("errMsg"));

        // what the splash stores after its own location
        JSONObject last = new JSONObject();
        last.put("city", "宁波市");
        last.put("latitude", 29.868336);
        last.put("longitude", 121.54399);
        CacheSdk.getInstance().saveCache("lastLocationInfo", last);
        JSONObject data = locationWithoutFix().getJSONObject("data");
        assertEquals("宁波市", data.getString("city"));
        assertEquals(29.868336, data.getDoubleValue("latitude"), 1e-9);

        HDBaseApplication.getInstance().setAuditResult(1);
        data = locationWithoutFix().getJSONObject("data");
        assertEquals("杭州市", data.getString("city"));
        assertEquals(120.21734, data.getDoubleValue("longitude"), 1e-9);
    }
}
