/*
 * A Weex container view that takes its bundle path from the weexPage value set on it, not from a
 * fixed path. Appear and disappear events are passed to mInstance only when it is non-null, and
 * postRenderPage does nothing.
 */
package com.calvario.client.container;

import android.content.Context;
import android.util.AttributeSet;

import com.calvario.sdk.weex.container.AbsWeexContainer;

/**
 * @desc  weex 容器
 */
public class CommonContainer extends AbsWeexContainer {
    public CommonContainer(Context context) {
        super(context);
    }

    public CommonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onViewAppear() {
        if (mInstance != null) {
            mInstance.onViewAppear();
        }
    }

    @Override
    public void onViewDisappear() {
        if (mInstance != null) {
            mInstance.onViewDisappear();
        }
    }

    @Override
    public void postRenderPage() {

    }


    @Override
    public String getBundleUrl() {
        // A null page becomes an empty string, so this method never returns null.
        return this.weexPage==null?"":this.weexPage;
    }
}
