// Stand-in for the mPaaS Nebula view types, which are not served: view type named by H5ViewProvider
// (the app only returns null for it).
package com.alipay.mobile.nebula.view;

public interface H5WebContentView {
}
