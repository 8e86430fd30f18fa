/*
 * Lazily builds one process-wide OkHttp 2 client and returns it to every caller. The client has
 * 12-second connect, read and write timeouts, a PlatformHostnameVerifier, an SSL socket factory
 * from DwdSSLSocketGenerator for the configured application, and a network monitoring interceptor.
 */
package com.calvario.sdk.http.http.client.okhttp2;

import com.calvario.sdk.env.HDBaseConfig;
import net.PlatformHostnameVerifier;
import com.calvario.sdk.http.http.DwdSSLSocketGenerator;
import com.calvario.sdk.http.monitor.OkHttpNetworkMonitorInterceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/**
 * AndroidOkHttpClient
 *
 */
public class AndroidOkHttpClient {


    /**
     * volatile makes the double-checked locking in getInstance valid: other threads read the field
     * only after the assignment below.
     */
    public static volatile OkHttpClient singleton;

    public static OkHttpClient getInstance() {
        if (singleton == null) {
            synchronized (AndroidOkHttpClient.class) {
                if (singleton == null) {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(12L, TimeUnit.SECONDS);
                    client.setReadTimeout(12L, TimeUnit.SECONDS);
                    client.setWriteTimeout(12L, TimeUnit.SECONDS);
                    client.setHostnameVerifier(new PlatformHostnameVerifier());
                    SSLSocketFactory sslSocketFactory = DwdSSLSocketGenerator.getInstance().getSslSocketFactory(HDBaseConfig.getInstance().getApplication());
                    client.setSslSocketFactory(sslSocketFactory);
                    client.interceptors().add(new OkHttpNetworkMonitorInterceptor());
                    // Assigned only after all setup is done, so no thread ever gets a
                    // half-configured client.
                    singleton = client;
                }
            }
        }
        return singleton;
    }
}
