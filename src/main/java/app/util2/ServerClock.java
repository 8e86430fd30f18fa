/*
 * Keeps a clock anchored to a server timestamp, independent of the device's wall clock:
 * setServerTime stores the server time together with the elapsedRealtime reading of that moment,
 * and the getters add the time elapsed since then. Before any non-zero time is set, the getters
 * fall back to the system clock.
 */
package app.util2;

import android.os.SystemClock;

/**
 * 同步完服务器时间后,使用ServerClock获取最新的时间
 * <p>
 * 不跟手机系统的时间耦合
 */

public class ServerClock {
    public static ServerClock instance = null;
    public long serverTime = 0;
    public long elapsedAtSync = 0;

    public static ServerClock getInstance() {
        if (instance == null) {
            synchronized (ServerClock.class) {
                if (instance == null) {
                    instance = new ServerClock();
                }
            }
        }
        return instance;
    }

    public synchronized void setServerTime(long serverTime) {
        if (serverTime != 0) {
            this.serverTime = serverTime;
            this.elapsedAtSync = SystemClock.elapsedRealtime();
        }
    }

    public synchronized long getCurrentTimeSeconds() {
        if (serverTime == 0) {
            return System.currentTimeMillis() / 1000;
        }
        // Example: serverTime 1000000 synced at elapsed 5000 and read at elapsed 8500 gives
        // 1003500 ms, which is truncated to 1003 s.
        return (serverTime + SystemClock.elapsedRealtime() - elapsedAtSync) / 1000;
    }

    public synchronized long getCurrentTimeMillis() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }

        return (serverTime + SystemClock.elapsedRealtime() - elapsedAtSync);
    }

    public synchronized long getServerTime() {
        return serverTime;
    }

}
