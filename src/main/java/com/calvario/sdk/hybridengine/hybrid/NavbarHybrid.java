/*
 * Bridges the six navigation bar requests to whatever NavbarFilter the filter manager holds. Each
 * method looks the filter up and, if one is set, hands it the context's activity and params string
 * unchanged. With no filter set, the request does nothing and no reply goes to the context. Any
 * reply is left to the filter, since the context itself is not passed on.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;

public class NavbarHybrid implements IHybrid {

    @HBMethod
    public void hideNavbar(IHdHybridContext ctx){
        // The filter is read twice, once to test and once to call, rather than held in a local;
        // every method below does the same.
        if (HDFilterManager.getInstance().getNavbarFilter() != null) {
            HDFilterManager.getInstance().getNavbarFilter().hideNavbar(ctx.getActivity(), ctx.getParams());
        }
    }

    @HBMethod
    public void hideNavbarOptionMenu(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getNavbarFilter() != null) {
            HDFilterManager.getInstance().getNavbarFilter().hideNavbarOptionMenu(ctx.getActivity(),ctx.getParams());
        }
    }

    @HBMethod
    public void resetNavbar(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getNavbarFilter() != null) {
            HDFilterManager.getInstance().getNavbarFilter().resetNavbar(ctx.getActivity(), ctx.getParams());
        }
    }

    @HBMethod
    public void setNavbar(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getNavbarFilter() != null) {
            HDFilterManager.getInstance().getNavbarFilter().setNavbar(ctx.getActivity(), ctx.getParams());
        }
    }

    @HBMethod
    public void showNavbar(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getNavbarFilter() != null) {
            HDFilterManager.getInstance().getNavbarFilter().showNavbar(ctx.getActivity(), ctx.getParams());
        }
    }

    @HBMethod
    public void showNavbarOptionMenu(IHdHybridContext ctx){
        if (HDFilterManager.getInstance().getNavbarFilter() != null) {
            HDFilterManager.getInstance().getNavbarFilter().showNavbarOptionMenu(ctx.getActivity(), ctx.getParams());
        }
    }

    /**
     * These requests use no activity results or permission results, so both hooks are empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
