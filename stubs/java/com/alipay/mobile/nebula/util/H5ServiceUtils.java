// Stand-in for the mPaaS Nebula utils, which are not served: shortcut to the app center service.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.H5AppCenterService;

public class H5ServiceUtils {

    public static H5AppCenterService getAppCenterService() {
        return H5Utils.findServiceByInterface(H5AppCenterService.class.getName());
    }
}
