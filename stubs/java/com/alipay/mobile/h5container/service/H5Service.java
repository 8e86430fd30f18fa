// Stand-in for the mPaaS Nebula H5 container, which is not served: creates pages, keeps the page
// stack (a page leaves it when its activity finishes) and the plugin manager shared by all pages.
package com.alipay.mobile.h5container.service;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5PluginManager;

import java.util.ArrayList;
import java.util.List;

public class H5Service {

    private final H5PluginManager pluginManager = new H5PluginManager();
    private final List<H5Page> pages = new ArrayList<>();

    public H5PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The page is ready at once, so the listener is called before this returns.
     */
    public void createPageAsync(Activity activity, H5Bundle bundle, H5PageReadyListener listener) {
        H5Page page = new H5Page(activity, bundle, pluginManager);
        synchronized (pages) {
            pages.add(page);
        }
        if (listener != null) {
            listener.getH5Page(page);
        }
    }

    public H5Page getTopH5Page() {
        synchronized (pages) {
            for (int i = pages.size() - 1; i >= 0; i--) {
                Activity activity = pages.get(i).getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    return pages.get(i);
                }
                pages.remove(i);
            }
        }
        return null;
    }
}
