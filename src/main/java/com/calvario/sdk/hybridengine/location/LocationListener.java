package com.calvario.sdk.hybridengine.location;

/**
 * Host side of getLocation: locates once and answers the result listener.
 */
public interface LocationListener {
    void getLocation(LocationResultListener resultListener);
}
