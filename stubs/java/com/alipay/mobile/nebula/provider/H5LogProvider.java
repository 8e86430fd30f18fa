// Stand-in for the mPaaS Nebula provider types, which are not served: log provider type (the app
// only registers one; nothing in the tree calls it).
package com.alipay.mobile.nebula.provider;

public interface H5LogProvider {
}
