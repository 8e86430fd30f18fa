// Stand-in for the mPaaS Nebula H5 container, which is not served: receives a created page.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {

    void getH5Page(H5Page page);
}
