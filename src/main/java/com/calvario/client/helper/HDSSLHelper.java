package com.calvario.client.helper;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS set-up for HttpsURLConnection at start. Certificates and host names are still checked
 * against the system trust store.
 */
public class HDSSLHelper {

    /**
     * Makes HttpsURLConnection use a fresh TLS context with the system trust managers.
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
