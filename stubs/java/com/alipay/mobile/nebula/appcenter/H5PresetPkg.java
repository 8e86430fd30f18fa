// Stand-in for the mPaaS Nebula app center, which is not served: preset package description type
// (the app only returns null for it).
package com.alipay.mobile.nebula.appcenter;

public class H5PresetPkg {
}
