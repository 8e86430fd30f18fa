// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the callback through which a module method answers the page that called it.
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Answers once; the callback is used up. */
    void invoke(Object data);

    /** Answers and keeps the callback open for further answers. */
    void invokeAndKeepAlive(Object data);
}
