// Stand-in for the mPaaS Nebula utils, which are not served: MD5 as lower-case hex.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.common.utils.MD5Util;

public class H5SecurityUtil {

    public static String getMD5(String text) {
        return MD5Util.encrypt(text);
    }
}
