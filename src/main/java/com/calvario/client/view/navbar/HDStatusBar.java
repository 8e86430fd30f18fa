/*
 * Plain View subclass whose constructors each defer to View and then call initStyle. initStyle has
 * an empty body, so size and background come only from layout attributes or from the code that
 * adds the view.
 */
package com.calvario.client.view.navbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HDStatusBar extends View {

    public HDStatusBar(Context context) {
        super(context);
        initStyle(context);
    }

    public HDStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public HDStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    public HDStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStyle(context);
    }

    /**
     * Called at the end of every constructor; its body is empty, so it adds nothing to View's
     * defaults.
     */
    private void initStyle(Context context) {
    }
}
