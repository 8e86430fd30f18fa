/*
 * Process-wide holder of the host's LocationListener. It stays null until setLocationListener is
 * called.
 */
package com.calvario.sdk.hybridengine.location;

/**
 * Holds the host's location listener for LocationHybrid.
 */
public class LocationManager {

    public static volatile LocationManager instance;

    public LocationListener locationListener;

    public static LocationManager getInstance() {
        // Double-checked locking: the field is volatile, so a thread that sees it non-null also
        // sees the finished object.
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }
}
