/*
 * Wires the app's own implementations into the mPaaS H5 container and tags the mPaaS logger with
 * user, channel and device identifiers. doInit registers four providers under their interface
 * class names, then sets the user-agent provider and adds the back event. Last, it copies each
 * identifier from HDDeviceHelper into MPLogger only when that identifier is non-empty, so an empty
 * value is never passed to the logger.
 */
package com.calvario.client.manager;

import android.text.TextUtils;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5LogProvider;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.nebula.H5AppCenterPresetProviderImpl;
import com.calvario.client.nebula.H5LogProviderImpl;
import com.calvario.client.nebula.H5ResProviderImpl;
import com.calvario.client.nebula.H5TransStatusBarColorProviderImpl;
import com.calvario.client.nebula.H5UaProviderImpl;
import com.calvario.client.nebula.HDNebulaManager;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;

public class HDMpaasManager {
    public static volatile HDMpaasManager instance = null;

    public HDMpaasManager() {}

    public static HDMpaasManager getInstance() {
        if (instance == null) {
            synchronized (HDMpaasManager.class) {
                if (instance == null) {
                    instance = new HDMpaasManager();
                }
            }
        }
        return instance;
    }

    /**
     * The identifiers are read only when doInit runs, so one that appears later, such as a user id
     * after login, reaches MPLogger only if doInit is called again.
     */
    public void doInit() {
        H5Utils.getH5ProviderManager().setProvider(H5AppCenterPresetProvider.class.getName(), new H5AppCenterPresetProviderImpl());
        H5Utils.getH5ProviderManager().setProvider(H5TransStatusBarColorProvider.class.getName(), new H5TransStatusBarColorProviderImpl());
        H5Utils.getH5ProviderManager().setProvider(H5LogProvider.class.getName(), new H5LogProviderImpl());
        H5Utils.getH5ProviderManager().setProvider(H5ResProvider.class.getName(), new H5ResProviderImpl());


        //Mpaas
        MPNebula.setUa(new H5UaProviderImpl());
        // Page events (HdWebEvent) for the H5 hosts
        HDNebulaManager.getInstance().addBackEvent();
        //Mpaas设置用户的ID
        if (!TextUtils.isEmpty(HDDeviceHelper.getUserId())) {
            MPLogger.setUserId(HDDeviceHelper.getUserId());
        }
        if (!TextUtils.isEmpty(HDDeviceHelper.getChannelCode())) {
            MPLogger.setChannelId(HDDeviceHelper.getChannelCode());
        }
        if (!TextUtils.isEmpty(HDDeviceHelper.getDeviceUuid())) {
            MPLogger.setDeviceId(HDDeviceHelper.getDeviceUuid());
        }
    }

}
