// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// the adapters the app hands to WXSDKEngine.initialize.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Holds only http and image adapters; Weex's InitConfig also takes storage, URI and other
 * adapters.
 */
public class InitConfig {
    final IWXHttpAdapter httpAdapter;
    final IWXImgLoaderAdapter imgAdapter;

    private InitConfig(Builder builder) {
        this.httpAdapter = builder.httpAdapter;
        this.imgAdapter = builder.imgAdapter;
    }

    public static class Builder {
        private IWXHttpAdapter httpAdapter;
        private IWXImgLoaderAdapter imgAdapter;

        public Builder setHttpAdapter(IWXHttpAdapter httpAdapter) {
            this.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
