/*
 * Measures reachability of an address by timing a TCP connect to port 80 of the given ip, ignoring
 * url. The result is elapsed milliseconds, or -1 when the connect fails or exceeds the 5000 ms
 * timeout. Always active with priority 10.
 */
package com.calvario.sdk.http.speedTest.impl;

import com.calvario.sdk.http.speedTest.BaseSpeedTest;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class Socket80Test extends BaseSpeedTest {

    public final static int TIMEOUT = 5000;

    @Override
    public int speedTest(String ip, String url) {
        try (Socket socket = new Socket()) {
            long start = System.currentTimeMillis();
            SocketAddress remoteAddr = new InetSocketAddress(ip, 80);
            socket.connect(remoteAddr, TIMEOUT);
            long end = System.currentTimeMillis();
            // Only the connect is timed; try-with-resources closes the socket afterwards.
            return (int) (end - start);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean isActivate() {
        return true;
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
