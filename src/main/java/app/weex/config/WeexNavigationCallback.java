/*
 * Two-method callback that WeexConfig stores and returns through getCallback.
 */
package app.weex.config;

import android.app.Activity;

public interface WeexNavigationCallback {

    boolean navigate(Activity activity, String originPageUrl, String targetPageName, String targetPageUrl, String type);

    void onPageUrl(String pageUrl);

}
