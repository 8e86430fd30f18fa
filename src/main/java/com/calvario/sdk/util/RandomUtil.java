/*
 * Builds numeric codes of a given length from one shared java.util.Random.
 */
package com.calvario.sdk.util;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * A string of length random decimal digits.
     */
    public static String getRandomCode(int length) {
        StringBuilder code = new StringBuilder();
        // A zero or negative length gives an empty string. Leading zeros are kept, so length 4 can
        // give "0427".
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }
}
