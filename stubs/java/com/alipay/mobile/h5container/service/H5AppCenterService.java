// Stand-in for the mPaaS Nebula app center, which is not served: preset offline packages that come
// with a package stream are recorded as installed in the H5AppProvider (they are not unpacked).
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5PreSetPkgInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class H5AppCenterService {

    /**
     * The stand-in takes its apps from the packages themselves, so the list is only consumed.
     */
    public void loadPresetAppList(InputStream appList) {
        close(appList);
    }

    public void loadPresetApp(List<H5PreSetPkgInfo> packages) {
        if (packages == null) {
            return;
        }
        H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        for (H5PreSetPkgInfo pkg : packages) {
            if (pkg != null && pkg.inputStream != null) {
                appProvider.addApp(pkg.appId, pkg.version);
                close(pkg.inputStream);
            }
        }
    }

    private static void close(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
