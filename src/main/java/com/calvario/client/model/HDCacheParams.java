/*
 * Holds a single flag that says whether caching is enabled.
 */
package com.calvario.client.model;

public class HDCacheParams {
    /**
     * enableCache : true
     */

    public boolean enableCache;
}
