package com.calvario.sdk.security.util;

/**
 * Answer of EmulatorCheckUtil.readSysProperty: the verdict, how many suspicious values were found,
 * and those values as a JSON string.
 */
public interface EmulatorCheckCallback {
    void findEmulator(boolean isEmulator, int model_type, String conclusion);
}
