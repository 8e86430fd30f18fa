package com.calvario.sdk.security.listener;

/**
 * Result of one security check: whether it found something, and the evidence as a JSON string
 * (null when nothing was found).
 */
public interface HDDetectorListener {
    void onDetector(boolean detected, String jsonData);
}
