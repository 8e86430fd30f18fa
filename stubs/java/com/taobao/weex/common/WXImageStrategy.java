// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the image loading hints handed to an image adapter (no hint is read by this tree).
package com.taobao.weex.common;

public class WXImageStrategy {
}
