// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// a custom view on the auth page, told when its layout has been inflated.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    /** Set by the auth page to the layout it inflated, before onViewCreated. */
    public void setRootView(View view) {
        this.rootView = view;
    }

    /**
     * Searches the inflated layout.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
