package com.calvario.sdk.hybridengine.sgin;

/**
 * Host side of getSign: signs the given string.
 */
public interface SignListener {
    String sign(String signString);
}
