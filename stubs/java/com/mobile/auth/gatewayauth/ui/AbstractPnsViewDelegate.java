// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// a custom view on the auth page, told when its layout has been inflated.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);

    /**
     * The stand-in never builds the auth page, so there is no inflated layout to search.
     */
    public View findViewById(int id) {
        return null;
    }
}
