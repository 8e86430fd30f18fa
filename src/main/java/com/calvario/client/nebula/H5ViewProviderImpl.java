/*
 * Supplies Nebula with custom views. Only the title view is created, as a NewH5TitleViewImpl bound
 * to the given context. The nav menu, pull header and web content factories return null.
 */
package com.calvario.client.nebula;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class H5ViewProviderImpl implements H5ViewProvider{
    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        // A new title view is built on each call, so each caller gets its own instance.
        return new NewH5TitleViewImpl(context);
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup topWebViewContent) {
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        return null;
    }
}
