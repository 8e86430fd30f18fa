/*
 * Estimates the current server time from the last server timestamp and the monotonic
 * SystemClock.elapsedRealtime() reading taken when that timestamp arrived, so later changes to the
 * device wall clock do not shift it. Until updateServerTime receives a nonzero value, both getters
 * fall back to System.currentTimeMillis().
 */
package com.calvario.sdk.util;

import android.os.SystemClock;

public class TimeUtil {

    public static TimeUtil instance = null;
    public long lastServerTime = 0L;
    public long lastElapsedRealtime = 0L;

    public static TimeUtil getInstance() {
        if (null == instance) {
            synchronized (TimeUtil.class) {
                if (null == instance) {
                    instance = new TimeUtil();
                }
            }
        }
        return instance;
    }


    /**
     *
     * @return Server Time (Second Level)
     */
    public synchronized long getServerTime() {
        return (0L == lastServerTime) ? (System.currentTimeMillis() / 1000) :
                ((lastServerTime + SystemClock.elapsedRealtime() - lastElapsedRealtime) / 1000);
    }

    public synchronized long getServerTimeMillis() {
        // lastServerTime is in milliseconds. After an update with 1000000 at elapsed 5000, a read
        // at elapsed 8000 gives 1003000 ms, or 1003 s from getServerTime.
        return  (0L == lastServerTime) ? (System.currentTimeMillis()) :
                (lastServerTime + SystemClock.elapsedRealtime() - lastElapsedRealtime);
    }

    public synchronized long getLastServerTime() {
        return lastServerTime;
    }

    public synchronized void updateServerTime(long serverTime) {
        // Zero is ignored because 0 is the value that means no server time has been received yet.
        if (serverTime != 0L) {
            lastServerTime = serverTime;
            lastElapsedRealtime = SystemClock.elapsedRealtime();

        }
    }
}
