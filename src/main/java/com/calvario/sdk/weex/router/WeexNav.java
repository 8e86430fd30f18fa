/*
 * Turns page parameters into URLs and URLs into Android Intents for the Weex screens. The makeUrl
 * overloads append parameters to a URL. navigat picks the dialog-style or full-screen container
 * activity from a start type. putIntentExtra copies a URL's query parameters into Intent extras;
 * WeexVersionManager uses navigat and putIntentExtra when it builds page Intents.
 */
package com.calvario.sdk.weex.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.calvario.sdk.weex.activity.WeexDialogActivity;

import java.util.Map;
import java.util.Set;

public class WeexNav {
    public static final String TAG="WeexNav";
    /**
     * Encodes each entry as key=value and joins the entries with &. The list starts with ? or &,
     * depending on whether the URL already has a query, and ends with random=<current millis>.
     * Example: url "a?x=1" with data {k:"v w"} gives "a?x=1&k=v%20w&random=<millis>". Null or
     * empty data returns the URL unchanged, with null turned into "".
     */
    public static String makeUrl(Map<String, Object> extraData, String url) {
        if (url == null) {
            url = "";
        }
        StringBuffer buffer  = null;
        if (extraData != null && extraData.size()  > 0) {
            buffer = new StringBuffer(url.contains("?") ? "&" : "?");
            for (String key:extraData.keySet()) {
                buffer.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(extraData.get(key)))).append("&");
            }
            url += buffer.append("random=").append(System.currentTimeMillis()).toString();
        }
        return url;
    }

    /**
     *@param  isDialog true 是以对话框展示，否则以普通页面展示
     */
    public static Intent navigat(Context context, int startType, boolean isDialog) {
        Intent intent = new Intent();
        // For start types 0, 2 and any value other than 1 and 3, the Intent gets
        // WeexDialogActivity when isDialog is true and WeexContainerActivity otherwise. For 1 and
        // 3 no class is set, so the caller gets an Intent without a target.
        switch (startType) {
            case 0:
                if (isDialog) {
                    intent.setClass(context, WeexDialogActivity.class);
                } else {
                    intent.setClass(context, WeexContainerActivity.class);
                }
                break;
            case 1:
                break;
            case 2:
                if (isDialog) {
                    intent.setClass(context, WeexDialogActivity.class);
                } else {
                    intent.setClass(context, WeexContainerActivity.class);
                }
                break;
            case 3:
                break;
            default:
                if (isDialog) {
                    intent.setClass(context, WeexDialogActivity.class);
                } else {
                    intent.setClass(context, WeexContainerActivity.class);
                }
                break;
        }
        return intent;
    }

    public static Intent putIntentExtra(String  url,Intent intent) {

        if (TextUtils.isEmpty(url) || intent == null) {
            return intent;
        }

        // Each name is copied once as a String extra holding its first value; a URL with no query
        // returns the Intent unchanged.
        Uri uri = Uri.parse(url);
        Set<String> sets = uri.getQueryParameterNames();

        if (sets != null && sets.size() > 0) {
            for (String key:sets){
                intent.putExtra(key,uri.getQueryParameter(key));
            }

        }


       return intent;
    }


    /**
     * Adds the argument as an encoded data query parameter through Uri.Builder; a null base URL is
     * treated as empty.
     */
    public static String makeUrl(String argument, String extra_bundle_url) {

        if (extra_bundle_url == null) {
            extra_bundle_url = "";
        }

        Uri  uri = Uri.parse(extra_bundle_url);

        String url = uri.buildUpon()
                .appendQueryParameter("data", argument)
                .build().toString();

        return url;
    }

    /**
     * Uses the same encoding as the Map overload, reading values from the Bundle through
     * String.valueOf.
     */
    public static String makeUrl(Bundle param, String url) {
        if (url == null) {
            url = "";
        }
        StringBuffer buffer  = null;
        if (param != null && param.size()  > 0) {
            buffer = new StringBuffer(url.contains("?") ? "&" : "?");
            for (String key:param.keySet()) {
                buffer.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(param.get(key)))).append("&");
            }
            url += buffer.append("random=").append(System.currentTimeMillis()).toString();
        }
        return url;
    }
}
