/*
 * Hands every hostname check to the default verifier that HttpsURLConnection holds at the moment
 * of the check.
 */
package net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PlatformHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// 使用系统默认的主机名校验
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
