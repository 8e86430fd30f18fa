/*
 * Takes a URL, strips the fragment, the query and every path segment but the last, and returns the
 * lowercase text after the final dot. That extension can then be looked up in Android's
 * MimeTypeMap.
 */
package com.calvario.sdk.cache.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    public static String getMimeTypeFromUrl(String url) {
        String lowerCaseUrl = getFileExtensionFromUrl(url);
        // Returns null when MimeTypeMap knows no type for the extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCaseUrl);
    }

    public static String getFileExtensionFromUrl(String url) {
        // Lowercasing happens before the emptiness check, so a null url throws
        // NullPointerException here.
        String lowerCaseUrl = url.toLowerCase();
        //二次利用掐头去尾的方式
        if (!TextUtils.isEmpty(lowerCaseUrl)) {
            //去掉#后的片段
            int hashIndex = lowerCaseUrl.lastIndexOf('#');
            // The check uses > 0, so a '#' or '?' at index 0 is kept. The fragment is cut before
            // the query, e.g. "a/b.png?x=1#top" becomes "a/b.png?x=1" and then "a/b.png".
            if (hashIndex > 0) {
                lowerCaseUrl = lowerCaseUrl.substring(0, hashIndex);
            }
            //去尾
            int queryIndex = lowerCaseUrl.lastIndexOf('?');
            if (queryIndex > 0) {
                lowerCaseUrl = lowerCaseUrl.substring(0, queryIndex);
            }
            //掐头
            int lastSlashIndex = lowerCaseUrl.lastIndexOf('/');
            if (lastSlashIndex >= 0) {
                lowerCaseUrl = lowerCaseUrl.substring(lastSlashIndex + 1);
            }
            //掐头
            if (!lowerCaseUrl.isEmpty()) {
                int lastDot = lowerCaseUrl.lastIndexOf('.');
                if (lastDot >= 0) {
                    return lowerCaseUrl.substring(lastDot + 1);
                }
            }
        }
        return "";
    }

    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
