/*
 * Host-supplied handlers for navigation bar requests; each gets the current activity and the
 * request's payload string as received.
 */
package com.calvario.sdk.hybridengine.filter;

import android.app.Activity;

public interface NavbarFilter {
    void hideNavbar(Activity activity,String payload);
    void hideNavbarOptionMenu(Activity activity,String payload);
    void resetNavbar(Activity activity,String payload);
    void setNavbar(Activity activity,String payload);
    void showNavbar(Activity activity,String payload);
    void showNavbarOptionMenu(Activity activity,String payload);
}
