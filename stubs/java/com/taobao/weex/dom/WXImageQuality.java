// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the image quality handed to an image adapter (no value is read by this tree).
package com.taobao.weex.dom;

public enum WXImageQuality {
}
