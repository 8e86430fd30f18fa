/*
 * Holds a resource type and a maximum size, set through the constructor or the fields.
 */
package com.calvario.sdk.cache.model;

public class BigResNotify {

    public String type;

    public long maxSize;

    public BigResNotify() {
    }

    public BigResNotify(String type, long maxSize) {
        this.type = type;
        this.maxSize = maxSize;
    }
}
