// Stand-in for the mPaaS Nebula app center, which is not served: an offline app (id and version).
package com.alipay.mobile.nebula.appcenter.model;

public class AppInfo {

    public String app_id;
    public String version;

    @Override
    public String toString() {
        return "AppInfo{app_id=" + app_id + ", version=" + version + "}";
    }
}
