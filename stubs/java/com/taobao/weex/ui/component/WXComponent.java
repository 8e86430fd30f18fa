// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// a native component of a page: it makes its host view and fires events at the page.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.basic.WXBasicComponent;

import java.util.Map;

public abstract class WXComponent<T extends View> extends WXBasicComponent {
    private final WXSDKInstance instance;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(basicComponentData);
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public WXSDKInstance getInstance() {
        return instance;
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (instance != null) {
            instance.fireEvent(getRef(), type, params, null);
        }
    }

    /** Called when the page goes away; subclasses release what they hold. */
    public void destroy() {
    }
}
