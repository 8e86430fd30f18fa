package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of getCache, saveCache and removeCache; data is JSON text.
 */
public class CacheParams implements Serializable {
    public String id;
    public String cacheType;
    public String data;
}
