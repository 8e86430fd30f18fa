package com.calvario.sdk.hybridengine.model;

import java.util.LinkedHashMap;

/**
 * Map kept in insertion order, so channel messages reach pages in the order they registered.
 */
public class HDHashMap<K, V> extends LinkedHashMap<K, V> {

    public V removeFromMapAndStack(K key) {
        return remove(key);
    }
}
