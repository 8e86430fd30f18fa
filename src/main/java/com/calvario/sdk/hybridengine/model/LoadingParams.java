/*
 * Parameters of showLoading: the text to show and the background type.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of showLoading.
 */
public class LoadingParams implements Serializable {
    public String message;
    public String bgType;
}
