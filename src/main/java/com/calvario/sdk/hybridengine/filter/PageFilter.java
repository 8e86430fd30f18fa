/*
 * Host hook that takes an activity and answers with a boolean.
 */
package com.calvario.sdk.hybridengine.filter;

import android.app.Activity;

public interface PageFilter {
    boolean postFilter(Activity activity);
}
