// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the base of every component; it knows its ref, which events are addressed to.
package com.taobao.weex.ui.component.basic;

import com.taobao.weex.ui.action.BasicComponentData;

public class WXBasicComponent {
    private final BasicComponentData basicComponentData;

    public WXBasicComponent(BasicComponentData basicComponentData) {
        this.basicComponentData = basicComponentData;
    }

    public String getRef() {
        return basicComponentData == null ? null : basicComponentData.getRef();
    }
}
