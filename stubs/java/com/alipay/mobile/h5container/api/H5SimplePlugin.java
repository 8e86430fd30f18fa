// Stand-in for the mPaaS Nebula H5 container, which is not served: base of a plugin; by default it
// neither intercepts nor handles an event.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onPrepare(H5EventFilter filter) {
    }

    public void onRelease() {
    }
}
