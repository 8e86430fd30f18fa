package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of back (deep: how many pages) and backPage (pageId).
 */
public class BackParams implements Serializable {
    public int deep;
    public String pageId;
}
