// Stand-in for the mPaaS Nebula provider types, which are not served: preset app provider.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;

import java.io.InputStream;
import java.util.Set;

public interface H5AppCenterPresetProvider {

    H5PresetPkg getH5PresetPkg();

    String getTinyCommonApp();

    Set<String> getEnableDegradeApp();

    Set<String> getCommonResourceAppList();

    InputStream getPresetAppInfo();

    InputStream getPresetAppInfoObject();
}
