// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the checked error that registering a module or component can raise.
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
