// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// how a page is rendered; the plain renderer always renders the whole page at once.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
