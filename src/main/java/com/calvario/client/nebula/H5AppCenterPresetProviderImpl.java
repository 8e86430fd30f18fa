/*
 * Supplies the Nebula app center with preset data. The preset package, tiny common app, degrade
 * set and both preset app info streams are returned as null. Only the common-resource app list
 * holds a value: a set with one app id.
 */
package com.calvario.client.nebula;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class H5AppCenterPresetProviderImpl implements H5AppCenterPresetProvider {
    public static final String TAG = "H5AppCenterPresetProviderImpl";

    @Override
    public H5PresetPkg getH5PresetPkg() {
        return null;
    }

    @Override
    public String getTinyCommonApp() {
        return null;
    }

    @Override
    public Set<String> getEnableDegradeApp() {
        return null;
    }

    @Override
    public Set<String> getCommonResourceAppList() {
        // A new set is built on each call, so a caller that changes it does not affect later
        // calls.
        Set<String> app_id = new HashSet<String>();
        app_id.add("10000000");
        return app_id;
    }

    @Override
    public InputStream getPresetAppInfo() {
        return null;
    }

    @Override
    public InputStream getPresetAppInfoObject() {
        return null;
    }
}
