/*
 * Reads the cached JWT token and uses it with SignUtils to sign or check URL query strings. A URL
 * is split at '?' into a base and a query, the query is signed with the token, and the two are
 * joined again with '?'.
 */
package app.web.token;

import android.text.TextUtils;

import cache.CacheValues;
import app.util2.SignUtils;

public class TokenUtils {

    public static String getToken() {
        return CacheValues.getString("JwtToken") ;
    }

    public static String buildSignedUrl(String oldUrl) {
        if (TextUtils.isEmpty(oldUrl))
            return null ;
        final String q = SignUtils.appendSignParam(getQuery(oldUrl), getToken()) ;
        return new StringBuffer(getBaseUrl(oldUrl)).append("?").append(q).toString() ;
    }

    public static String appendToken(String url) {
        return new StringBuffer(url).append("&token=").append(getToken()).toString() ;
    }

    public static String[] decryptParams(String q) {
        // If signParams throws, the caller gets a two-element array of nulls.
        String[] tmp = new String[2] ;
        try {
            tmp = SignUtils.signParams(q, getToken()) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp ;
    }

    public static String getQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?"))
            return url.split("\\?", -1)[1] ;
        return "" ;
    }

    public static String decryptWithToken(String src) {
        if (TextUtils.isEmpty(getToken()))
            return null ;
        return SignUtils.makeSign(src, getToken()) ;
    }

    public static String getBaseUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?"))
            return url.split("\\?")[0] ;
        return url ;
    }
}
