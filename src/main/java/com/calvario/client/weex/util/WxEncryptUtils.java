/*
 * Signs request URLs and bodies with a token read from the cache under "JwtToken". encrypt splits
 * a URI at "?" into its base and query, signs the query through SignUtils and joins the two again.
 * The other helpers sign a body or append the token.
 */
package com.calvario.client.weex.util;

import android.text.TextUtils;

import app.util2.SignUtils;

import com.calvario.sdk.util.cache.CacheHelper;

public class WxEncryptUtils {

    public static String encrypt(String uri) {
        // Empty or null input yields null rather than a bare "?".
        if (TextUtils.isEmpty(uri))
            return null;
        String sign = SignUtils.appendSignParam(getQueryParams(uri), getToken());
        StringBuffer newUri = new StringBuffer(getUrlTag(uri)).append("?").append(sign);
        return newUri.toString();
    }

    public static String[] encryptBody(String uri) {
        // On a signing exception the caller gets this two-slot array holding nulls.
        String[] encrypt = new String[2];
        try {
            encrypt = SignUtils.signParams(uri, getToken());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    /**
     * 为body数据签名，无token时返回null
     *
     * @param bodyData
     * @return
     */
    public static String getSignData(String bodyData) {
        if (TextUtils.isEmpty(getToken()))
            return null;
        return SignUtils.makeSign(bodyData, getToken());
    }

    public static String getQueryParams(String uri) {
        // Limit -1 keeps a trailing empty piece, so "a?" yields "" instead of failing on index 1.
        return (!TextUtils.isEmpty(uri) && uri.contains("?"))
                ? uri.split("\\?", -1)[1] : "";
    }

    public static String getUrlTag(String uri) {
        return (!TextUtils.isEmpty(uri) && uri.contains("?"))
                ? uri.split("\\?")[0] : uri;
    }

    public static String getToken() {
        return CacheHelper.getStringCache("JwtToken");
    }

    public static String splicingParams(String url) {
        StringBuffer stringBuffer = new StringBuffer(url)
                .append("&token=")
                .append(getToken());
        return stringBuffer.toString();
    }
}
