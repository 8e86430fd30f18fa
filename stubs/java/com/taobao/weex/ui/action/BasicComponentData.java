// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the data a component is created from (here only its ref).
package com.taobao.weex.ui.action;

public class BasicComponentData {
    private final String ref;

    public BasicComponentData(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
