package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of toast; imageName is success, fail, exception or other, bgType white or not.
 */
public class ToastParams implements Serializable {
    public String message;
    public String imageName;
    public String bgType;
}
