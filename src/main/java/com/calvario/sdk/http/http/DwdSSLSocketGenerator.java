/*
 * Lazily builds one shared SSLSocketFactory from an SSLContext using the SSL protocol. getInstance
 * hands out a single instance created with a double-checked lock, and getSslSocketFactory builds
 * the factory on first use through initSslSocketFactory. A build failure is printed and leaves the
 * factory null, so the next getSslSocketFactory call tries again.
 */
package com.calvario.sdk.http.http;

import android.content.Context;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DwdSSLSocketGenerator {

	public SSLSocketFactory sslSocketFactory;
	public static DwdSSLSocketGenerator  sslSocketGenerator = null;
	private void getEasySslSocket() {

		try {

			SSLContext sslContext = null;
			sslContext = SSLContext.getInstance("SSL");
			// null trust managers: the platform's default certificate validation is used
			sslContext.init(null, null, null);
			sslSocketFactory = sslContext.getSocketFactory();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DwdSSLSocketGenerator getInstance() {
		if (sslSocketGenerator == null) {
			synchronized (DwdSSLSocketGenerator.class) {
				if (sslSocketGenerator == null) {
					sslSocketGenerator = new DwdSSLSocketGenerator();
				}
			}
		}
		return sslSocketGenerator;
	}

	public SSLSocketFactory getSslSocketFactory(Context context) {
		if (sslSocketFactory == null) {
			initSslSocketFactory(context);
		}
		return sslSocketFactory;
	}

	/**
	 * The context is only checked for null here; it plays no part in building the factory.
	 */
	public void initSslSocketFactory(Context context) {
		if(context == null){
			throw new NullPointerException("context == null");
		}
		this.getEasySslSocket();
	}
}
