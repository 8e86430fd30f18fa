/*
 * A LinearLayout subclass whose only addition is a public context field. Each of its four
 * constructors passes its arguments to the matching LinearLayout constructor and then stores the
 * Context.
 */
package com.calvario.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class TabView extends LinearLayout {
    /**
     * Holds the Context given to whichever constructor ran.
     */
    public Context context;

    public TabView(Context context) {
        super(context);
        this.context = context;
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }


}
