/*
 * Builds a message id by joining RandomUtil.getRandomCode(4), the current epoch milliseconds and a
 * second getRandomCode(4), in that order.
 */
package com.calvario.client.util;

import com.calvario.sdk.util.RandomUtil;

public class HDRandomIdUtil {

    public static String createIMMsgId() {
        StringBuffer msgIdBuf = new StringBuffer();
        msgIdBuf.append(RandomUtil.getRandomCode(4));
        msgIdBuf.append(System.currentTimeMillis());
        msgIdBuf.append(RandomUtil.getRandomCode(4));
        return msgIdBuf.toString();
    }
}
