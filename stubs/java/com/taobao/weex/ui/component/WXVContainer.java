// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// a component that holds child components.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
