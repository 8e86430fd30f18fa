package com.calvario.sdk.security.listener;

/**
 * Result of an emulator detection: the verdict, the device info the detector looked at, and an
 * error message (null when the detection ran).
 */
public interface HDEmulatorListener {
    void onResult(boolean isEmulator, String deviceInfo, String error);
}
