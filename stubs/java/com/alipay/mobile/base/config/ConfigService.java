// Stand-in for the mPaaS config service, which is not served: only the change listener type.
package com.alipay.mobile.base.config;

import java.util.List;

public interface ConfigService {

    interface ConfigChangeListener {

        List<String> getKeys();

        void onConfigChange(String key, String value);
    }
}
