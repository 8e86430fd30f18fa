package com.calvario.sdk.http.speedTest;

/**
 * One way of measuring how fast a host answers.
 */
public abstract class BaseSpeedTest {

    /**
     * Returns the time in milliseconds, or -1 on failure.
     */
    public abstract int speedTest(String ip, String url);

    public abstract boolean isActivate();

    public abstract int getPriority();
}
