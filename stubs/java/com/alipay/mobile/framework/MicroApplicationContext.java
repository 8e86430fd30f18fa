// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which is not served: the service
// registry; it holds the H5 container services, found by their class names.
package com.alipay.mobile.framework;

import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext() {
        services.put(H5Service.class.getName(), new H5Service());
        services.put(H5AppCenterService.class.getName(), new H5AppCenterService());
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return name == null ? null : (T) services.get(name);
    }
}
