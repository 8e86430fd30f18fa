/*
 * Forwards per-request network metrics to a NetworkMonitor installed with setMonitorImpl on a
 * lazily created singleton; with none installed, log does nothing. Before forwarding, a negative
 * result code is replaced by the no-network code whenever the device reports no connectivity. The
 * static helpers estimate header size in characters so callers can pass a headerSize to log.
 */
package com.calvario.sdk.http.monitor;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.util.NetworkUtils;

import java.util.List;
import java.util.Map;

public class DefaultNetworkMonitor {
    /**
     * Negative codes mark client-side failures, as opposed to HTTP statuses; log relies on that
     * sign when checking connectivity.
     */
    public static final int NETWORK_CODE_UNKNOWN_ERROR = -100;
    public static final int NETWORK_CODE_TIMEOUT_ERROR = -103;
    public static final int NETWORK_CODE_CONNECT_ERROR = -104;
    public static final int NETWORK_CODE_SSL_ERROR = -105;
    public static final int NETWORK_CODE_NO_NETWORK_ERROR = -199;
    public static final int NETWORK_CODE_UNKNOWN_HOST_ERROR = -102;

    public NetworkMonitor monitorImpl;

    /**
     * Counts name length plus value length plus one per header, treating null as zero:
     * {"Host":"a.com"} gives 4 + 5 + 1 = 10.
     */
    public static int getHeaderSize(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return 0;
        }

        int totalSize = 0;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            totalSize += (header.getKey() != null ? header.getKey().length() : 0);
            totalSize += (header.getValue() != null ? header.getValue().length() : 0);
            totalSize += 1;
        }

        return totalSize;
    }

    /**
     * The name is counted once per value, so {"Accept":["a","b"]} gives (6 + 1 + 1) * 2 = 16.
     */
    public static int getMultiHeaderSize(Map<String, List<String>> headers) {
        if (headers == null || headers.isEmpty()) {
            return 0;
        }

        int totalSize = 0;
        for (Map.Entry<String, List<String>> headerEnctry : headers.entrySet()) {
            for (String value : headerEnctry.getValue()) {
                totalSize += (headerEnctry.getKey() != null ? headerEnctry.getKey().length() : 0);
                totalSize += (value != null ? value.length() : 0);
                totalSize += 1;
            }
        }

        return totalSize;
    }

    public static DefaultNetworkMonitor getInstance() {
        // Double-checked locking; the second check inside the lock stops two threads each building
        // an instance, and it depends on the field being volatile.
        if (instance == null) {
            synchronized (DefaultNetworkMonitor.class) {
                if (instance == null) {
                    instance = new DefaultNetworkMonitor();
                }
            }
        }

        return instance;
    }

    public static volatile DefaultNetworkMonitor instance;

    public void log(String url, int resultCode, int requestSize, int statusLineSize, int headerSize) {
        if (monitorImpl != null) {
            // Only failures are reclassified; a successful or HTTP-error code passes through
            // untouched even when offline.
            if (resultCode < 0 && !NetworkUtils.isNetworkAvailable(HDBaseConfig.getInstance().getApplication())) {
                resultCode = NETWORK_CODE_NO_NETWORK_ERROR;
            }
            monitorImpl.log(url, resultCode, requestSize, statusLineSize, headerSize);
        }

    }

    public void setMonitorImpl(NetworkMonitor monitorImpl) {
        this.monitorImpl = monitorImpl;
    }
}
