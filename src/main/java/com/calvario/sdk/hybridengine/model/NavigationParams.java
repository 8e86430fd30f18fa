package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of navigationTo; type is weex, h5, mini, native or offlineH5.
 */
public class NavigationParams implements Serializable {
    public String url;
    public String type;
    public int action;
}
