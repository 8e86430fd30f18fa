/*
 * A Weex container view tied to one fixed bundle path. Appear and disappear events reach mInstance
 * only when it exists; while it is null they are dropped without effect. postRenderPage is left
 * empty.
 */
package com.calvario.client.container;

import android.content.Context;
import android.util.AttributeSet;

import com.calvario.sdk.weex.container.AbsWeexContainer;

/**
 * @desc  weex 容器
 */
public class CreditContainer extends AbsWeexContainer {
    public CreditContainer(Context context) {
        super(context);
    }

    public CreditContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditContainer(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Fixed path, used whatever weexPage value may be set on the container.
        return "credit/index.js";
    }
}
