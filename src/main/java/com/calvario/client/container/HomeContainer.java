/*
 * Container that points the inherited weexPage at the home bundle; all three constructors only
 * forward to CommonContainer.
 */
package com.calvario.client.container;

import android.content.Context;
import android.util.AttributeSet;

public class HomeContainer extends CommonContainer {

    /**
     * This field and the block below run only after the CommonContainer constructor has returned.
     */
    public String weexPage = "home/index.js";
    { super.weexPage = weexPage; }

    public HomeContainer(Context context) {
        super(context);
    }

    public HomeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
