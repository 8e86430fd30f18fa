// Stand-in for the mPaaS share service, which is not served: only the result listener type the app
// implements.
package com.alipay.mobile.framework.service;

import com.alipay.mobile.common.share.ShareException;

public interface ShareService {

    interface ShareActionListener {

        void onComplete(int shareType);

        void onException(int shareType, ShareException e);
    }
}
