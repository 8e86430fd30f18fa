/*
 * Hosts a Weex page for a fragment and forwards background and foreground changes to the page's
 * root component as events. Instance creation, rendering and timeout reporting come from
 * AbsWeexLayout. The reloadPage, preRenderPage and postRenderPage overrides only delegate to it.
 */
package com.calvario.sdk.weex.container;

import android.content.Context;
import android.util.AttributeSet;

import com.calvario.sdk.weex.fragment.AbsWeexFragment;
import com.taobao.weex.ui.component.basic.WXBasicComponent;

public abstract class AbsWeexContainer extends AbsWeexLayout {

    /**
     * Page name held for this container; setWeexPage writes it.
     */
    public String weexPage;

    public AbsWeexFragment weexFragment;


    public AbsWeexContainer(Context context) {
        super(context);
    }

    public AbsWeexContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsWeexContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * AbsWeexFragment.init calls this before it calls renderPage.
     */
    public void attachFragment(AbsWeexFragment weexFragment) {
        this.weexFragment = weexFragment;
    }

    @Override
    public void pageBackground() {
        // The root component is null until the instance has built its tree, so the event is fired
        // only once a root exists.
        WXBasicComponent component = mInstance.getRootComponent();
        if (component != null) {
            // The event is addressed by the root's ref and carries no payload.
            mInstance.fireEvent(component.getRef(), "pageBackground", null, null);
        }
    }

    @Override
    public void pageForeground() {
        WXBasicComponent component = mInstance.getRootComponent();
        if (component != null) {
            mInstance.fireEvent(component.getRef(), "pageForeground", null, null);
        }
    }

    @Override
    public void reloadPage() {
        super.reloadPage();
    }

    @Override
    public void postRenderPage() {
        super.postRenderPage();
    }

    @Override
    public void preRenderPage() {
        super.preRenderPage();
    }


    public void setWeexPage(String weexPage) {
        this.weexPage = weexPage;
    }
}
