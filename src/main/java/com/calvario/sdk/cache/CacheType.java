/*
 * Cache strategy; HDCacheManager maps a force flag true to FORCE and false to NORMAL.
 */
package com.calvario.sdk.cache;

public enum CacheType {
    NORMAL, FORCE
}
