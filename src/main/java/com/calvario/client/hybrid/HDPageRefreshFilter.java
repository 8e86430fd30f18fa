package com.calvario.client.hybrid;

import android.app.Activity;

import com.calvario.client.activity.common.WebviewNormalActivity;
import com.calvario.sdk.hybridengine.filter.PageRefreshFilter;

/**
 * Hands the pull-down refresh calls of PageRefreshHybrid to the H5 page host with the native navbar,
 * which holds the refresh layout; other hosts have none and ignore them.
 */
public class HDPageRefreshFilter implements PageRefreshFilter {

    @Override
    public void disablePullDownRefresh(Activity activity, String pageId, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).disablePullDownRefresh();
        }
    }

    @Override
    public void enablePullDownRefresh(Activity activity, String pageId, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).enablePullDownRefresh(payload);
        }
    }

    @Override
    public void startPullDownRefresh(Activity activity, String pageId, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).startPullDownRefresh();
        }
    }

    @Override
    public void stopPullDownRefresh(Activity activity, String pageId, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).stopPullDownRefresh();
        }
    }
}
