/*
 * Holds a table from MPLocationType slots 0 and 1 to the case numbers 1 and 2, for AMAP and
 * ANDROID. Each assignment sits in its own try block, so a missing constant leaves its slot at 0.
 */
package com.alipay.mobilelbs.biz.mpaas;

import com.alipay.mobile.mpaas.MPLocationType;

public class MPLocationTransformFactory$1 {
    public static final int[] $SwitchMap$com$alipay$mobile$mpaas$MPLocationType = new int[MPLocationType.values().length];

    static {
        try {
            MPLocationType type = MPLocationType.AMAP;
            $SwitchMap$com$alipay$mobile$mpaas$MPLocationType[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MPLocationType type = MPLocationType.ANDROID;
            $SwitchMap$com$alipay$mobile$mpaas$MPLocationType[1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
