/*
 * Tests how HDOnceLocationHelper falls back when a fix fails. Each helper reports through its data
 * callback into the answer array. After a LocationService has received a Hangzhou fix, a failed
 * fix answers that cached city and longitude. With the application's audit result set to 1, a
 * failed fix answers a fixed latitude instead.
 */
package com.calvario.client.helper;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.TestLocation;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The one-shot location behind the page's getLocation: a failed fix answers the position the
 * location service cached last; in audit mode the fixed audit city is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HDOnceLocationHelperTest {
    /**
     * A one-slot array lets the lambda in helper() store the callback's value. Because it is an
     * instance field, each test starts with a new one.
     */
    private final JSONObject[] answer = new JSONObject[1];

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        AppTestSupport.grantPermissions();
    }

    private HDOnceLocationHelper helper() {
        HDOnceLocationHelper helper = new HDOnceLocationHelper();
        helper.setDataCallback(location -> answer[0] = location);
        return helper;
    }

    @Test
    public void failedFixAnswersTheFixTheLocationServiceCached() {
        // The service is created and fed the Hangzhou fix so that a cached position exists for the
        // helper to fall back on.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onLocationChanged(TestLocation.hangzhou());

        helper().onLocationChanged(TestLocation.failed());
        assertEquals("杭州市", answer[0].getString("city"));
        assertEquals(120.15, answer[0].getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void auditModeAnswersTheAuditCity() {
        // With audit result 1, the failed fix must answer the fixed audit latitude rather than any
        // cached position.
        HDBaseApplication.getInstance().setAuditResult(1);
        helper().onLocationChanged(TestLocation.failed());
        assertEquals(30.208024, answer[0].getDoubleValue("latitude"), 1e-9);
    }
}
