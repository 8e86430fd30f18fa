/*
 * Routes the four pull-down refresh requests to the PageRefreshFilter held by the filter manager.
 * Each method passes the context's activity, page id and raw params string, so the filter can tell
 * which page the request targets; the params are not parsed here. When no filter is set, the call
 * does nothing, and neither success nor failure reaches the context.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;

public class PageRefreshHybrid implements IHybrid {

    @HBMethod
    public void disablePullDownRefresh(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getPageRefreshFilter() != null) {
            HDFilterManager.getInstance().getPageRefreshFilter().disablePullDownRefresh(ctx.getActivity(),ctx.getPageId() , ctx.getParams());
        }
    }

    @HBMethod
    public void enablePullDownRefresh(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getPageRefreshFilter() != null) {
            HDFilterManager.getInstance().getPageRefreshFilter().enablePullDownRefresh(ctx.getActivity(), ctx.getPageId(), ctx.getParams());
        }
    }

    @HBMethod
    public void startPullDownRefresh(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getPageRefreshFilter() != null) {
            HDFilterManager.getInstance().getPageRefreshFilter().startPullDownRefresh(ctx.getActivity(), ctx.getPageId(), ctx.getParams());
        }
    }

    @HBMethod
    public void stopPullDownRefresh(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getPageRefreshFilter() != null) {
            HDFilterManager.getInstance().getPageRefreshFilter().stopPullDownRefresh(ctx.getActivity(), ctx.getPageId(), ctx.getParams());
        }
    }


    /**
     * Neither hook is needed, as these requests start no activity and ask for no permission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
