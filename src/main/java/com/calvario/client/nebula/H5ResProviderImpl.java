/*
 * Serves web resources from the HDCacheManager cache. contains reports whether the cache manager
 * allows caching for the given id. getResource loads a cached file keyed by both the top page's
 * URL and the requested resource URL.
 */
package com.calvario.client.nebula;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.cache.HDCacheManager;
import com.calvario.sdk.env.HDLog;

import java.io.InputStream;

public class H5ResProviderImpl implements H5ResProvider {
    @Override
    public boolean contains(String client_id) {
        HDLog.e("H5ResProviderImpl contains:" + client_id);
        if (HDCacheManager.getInstance().canCache(client_id)) {
            return true;
        }
        return false;
    }

    @Override
    public InputStream getResource(String url) {
        HDLog.e("H5ResProviderImpl getResource:" + url);
        // Stays empty when no H5Service or top page is found, or when the lookup throws, so the
        // cache is then queried with an empty page URL.
        String currentUrl = "";
        try {
            H5Service h5Service = (H5Service)H5Utils.findServiceByInterface(H5Service.class.getName());
            if(h5Service != null && h5Service.getTopH5Page() != null) {
                H5Page h5Page = h5Service.getTopH5Page();
                if (h5Page != null){
                    currentUrl = h5Page.getUrl();
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return HDCacheManager.getInstance().loadCacheFile(currentUrl, url);
    }
}
