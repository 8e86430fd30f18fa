/*
 * Host-supplied handlers for pull-down refresh requests, each given the activity, the id of the
 * target page and the raw payload.
 */
package com.calvario.sdk.hybridengine.filter;

import android.app.Activity;

public interface PageRefreshFilter {
    void disablePullDownRefresh(Activity activity,String pageId,String payload);
    void enablePullDownRefresh(Activity activity,String pageId,String payload);
    void startPullDownRefresh(Activity activity,String pageId,String payload);
    void stopPullDownRefresh(Activity activity, String pageId,String payload);
}
