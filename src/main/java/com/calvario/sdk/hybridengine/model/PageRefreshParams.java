/*
 * Serializable pull-down refresh settings: a numeric threshold and a background color string.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

public class PageRefreshParams implements Serializable {
    public int threshold;
    public String backgroundColor;
}
