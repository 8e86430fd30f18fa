// Stand-in for the mPaaS Nebula adapter (MPNebula), which is not served: one bundled offline package
// (asset file name, app id, version).
package com.mpaas.nebula.adapter.api;

public class MPNebulaOfflineInfo {

    public String offLineFileName;
    public String appId;
    public String version;

    public MPNebulaOfflineInfo() {
    }

    public MPNebulaOfflineInfo(String offLineFileName, String appId, String version) {
        this.offLineFileName = offLineFileName;
        this.appId = appId;
        this.version = version;
    }
}
