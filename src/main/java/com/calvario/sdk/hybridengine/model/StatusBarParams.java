package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of setStatusBarColor (barColor) and setStatusBarMode (isDark).
 */
public class StatusBarParams implements Serializable {
    public String barColor;
    public boolean isDark;
}
