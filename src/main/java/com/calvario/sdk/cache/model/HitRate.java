/*
 * Mutable holder of page, url, request and hit counts with hit rates, plus app-prefixed
 * counterparts.
 */
package com.calvario.sdk.cache.model;

public class HitRate {
    public String page;
    public String url;
    public long requestCount;
    public long hitCount;
    public double hitRate;
    public long appRequestCount;
    public long appHitCount;
    public double appHitRate;
}
