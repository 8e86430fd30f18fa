package com.calvario.client.config;

import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;

/**
 * Offline packages bundled in the assets and loaded with the VIP package by
 * HDNebulaManager.loadOfflineNebula: the common resource app 10000000 (see
 * H5AppCenterPresetProviderImpl) and the H5 app 00000001.
 */
public class OfflineConstant {

    public static MPNebulaOfflineInfo h5CommonOffline = new MPNebulaOfflineInfo("10000000_0.0.0.1.amr", "10000000", "0.0.0.1");

    public static MPNebulaOfflineInfo h5Offline = new MPNebulaOfflineInfo("00000001_0.0.0.29.amr", "00000001", "0.0.0.29");
}
