package com.calvario.client;

import java.net.URI;

import backend.BackendServer;

/**
 * The backend stand-in, started once per test JVM on the address that the setting
 * hdteach.serviceUrl (set by the build) points the app at.
 */
public class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer();
                server.start(URI.create(System.getProperty("hdteach.serviceUrl")).getPort());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }
}
