// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// a view that hosts a nested page (no member is used by this tree).
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
