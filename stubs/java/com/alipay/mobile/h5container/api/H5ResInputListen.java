// Stand-in for the mPaaS Nebula H5 container, which is not served: resource stream listener type
// (the app names it only as a parameter type).
package com.alipay.mobile.h5container.api;

public interface H5ResInputListen {
}
