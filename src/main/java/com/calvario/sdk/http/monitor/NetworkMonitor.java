package com.calvario.sdk.http.monitor;

/**
 * Receives one line per finished request from DefaultNetworkMonitor.
 */
public interface NetworkMonitor {
    void log(String url, int resultCode, int requestSize, int statusLineSize, int headerSize);
}
