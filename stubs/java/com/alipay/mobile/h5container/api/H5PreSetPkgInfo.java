// Stand-in for the mPaaS Nebula H5 container, which is not served: one preset offline package
// (app id, version, package stream).
package com.alipay.mobile.h5container.api;

import java.io.InputStream;

public class H5PreSetPkgInfo {

    public final String appId;
    public final String version;
    public final InputStream inputStream;
    public final boolean patch;

    public H5PreSetPkgInfo(String appId, String version, InputStream inputStream, boolean patch) {
        this.appId = appId;
        this.version = version;
        this.inputStream = inputStream;
        this.patch = patch;
    }
}
