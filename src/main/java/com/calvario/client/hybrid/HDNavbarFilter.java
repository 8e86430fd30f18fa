/*
 * Forwards each navbar call from the hybrid engine to the method of the same name on
 * WebviewNormalActivity, passing the payload unchanged, and drops the call for any other activity.
 * The filter keeps no state, and what a payload means is left to that activity.
 */
package com.calvario.client.hybrid;

import android.app.Activity;

import com.calvario.client.activity.common.WebviewNormalActivity;
import com.calvario.sdk.hybridengine.filter.NavbarFilter;

/**
 * Hands the navbar calls of NavbarHybrid to the H5 page host with the native navbar; other hosts
 * have no navbar and ignore them.
 */
public class HDNavbarFilter implements NavbarFilter {

    @Override
    public void hideNavbar(Activity activity, String payload) {
        // instanceof is also false for a null activity, so a call that arrives without a page is
        // dropped instead of throwing.
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).hideNavbar(payload);
        }
    }

    @Override
    public void hideNavbarOptionMenu(Activity activity, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).hideNavbarOptionMenu(payload);
        }
    }

    @Override
    public void resetNavbar(Activity activity, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).resetNavbar(payload);
        }
    }

    @Override
    public void setNavbar(Activity activity, String payload) {
        // The payload is neither parsed nor checked here; any format errors surface in
        // WebviewNormalActivity.
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).setNavbar(payload);
        }
    }

    @Override
    public void showNavbar(Activity activity, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).showNavbar(payload);
        }
    }

    @Override
    public void showNavbarOptionMenu(Activity activity, String payload) {
        if (activity instanceof WebviewNormalActivity) {
            ((WebviewNormalActivity) activity).showNavbarOptionMenu(payload);
        }
    }
}
