package com.calvario.client;

import com.amap.api.location.AMapLocation;

/**
 * Fixes that the AMap location SDK delivers to the app's listeners. The SDK answers only once per
 * test JVM under Robolectric (its state is static), so tests hand the listener its fix as the SDK
 * would.
 */
public class TestLocation {

    public static AMapLocation hangzhou() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        fix.setCityCode("0571");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        return fix;
    }

    public static AMapLocation failed() {
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(12);
        return fix;
    }
}
