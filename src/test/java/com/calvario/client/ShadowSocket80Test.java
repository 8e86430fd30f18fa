package com.calvario.client;

import com.calvario.sdk.http.speedTest.impl.Socket80Test;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's reachability probe connects to an outside host, which this machine cannot and must not
 * reach: under test every probe fails at once, as it would here, without sending any traffic.
 * Registered for all tests in robolectric.properties.
 */
@Implements(Socket80Test.class)
public class ShadowSocket80Test {
    public static final AtomicInteger probes = new AtomicInteger();

    @Implementation
    protected int speedTest(String ip, String url) {
        probes.incrementAndGet();
        return -1;
    }
}
