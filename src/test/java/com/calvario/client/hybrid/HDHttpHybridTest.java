/*
 * Seeds the cache the way the splash's city lookup does, then checks the headers
 * hdteach.getHeaders gives a page. They must hold the client name, the app version from
 * HDDeviceHelper, the city id, the percent-encoded city name and a non-empty device id.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page reads the headers the app sends (hdteach.getHeaders) to make requests of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HDHttpHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void headersCarryTheAppAndTheCityTheSplashFound() {
        // what the splash's city lookup stores
        JSONObject city = new JSONObject();
        city.put("cityId", "330100");
        city.put("cityName", "杭州市");
        // Both stores are filled, a JSON object in CacheSdk and the bare name in CacheHelper, as
        // the splash leaves them.
        CacheSdk.getInstance().saveCache("LOCATION_CITY_KEY", city);
        CacheHelper.setStringCache("CityName", "杭州市");

        JSONObject headers = new WeexPage().call("hdteach", "getHeaders", "{}").get(0).getJSONObject("data");
        assertEquals("hdteach", headers.getString("client"));
        assertEquals(HDDeviceHelper.getAppVersion(), headers.getString("app-version"));
        assertEquals("330100", headers.getString("city-id"));
        // The city name must appear percent-encoded in the header, not as raw characters.
        assertEquals("%E6%9D%AD%E5%B7%9E%E5%B8%82", headers.getString("city-name"));
        assertFalse(TextUtils.isEmpty(headers.getString("device-id")));
    }
}
