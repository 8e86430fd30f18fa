package com.calvario.client.listener;

/**
 * Clicks on the native navbar: onBack for the back and close buttons, onClick with the JS
 * function name bound to a title or option menu button. Both do nothing by default.
 */
public class HDNavBarClickListener {

    public void onBack() {
    }

    public void onClick(String id) {
    }
}
