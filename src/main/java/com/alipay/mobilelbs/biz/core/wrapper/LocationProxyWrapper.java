/*
 * Chooses an HTTP client handler at runtime, returning the proxy-capable handler only when a named
 * client interface class can be loaded and the no-proxy handler otherwise.
 */
package com.alipay.mobilelbs.biz.core.wrapper;

/**
 * http代理类的创建包装类
 */
public class LocationProxyWrapper {

	public static boolean isCanHttpProxy() {
		try {
			Class.forName("com.amap.api.location.IHttpClient");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static IHttpClientHandler create() {
		if (isCanHttpProxy()) {
			return new CanHttpProxy();
		}
		return new NoHttpProxy();
	}
}
