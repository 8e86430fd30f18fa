/*
 * View factory for the Nebula container that supplies the custom HdTitleView and returns null for
 * the nav menu, the pull header and the web content view.
 */
package app.web;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class HdViewProvider implements H5ViewProvider {

    @Override
    public H5TitleView createTitleView(Context context) {
        // Each call builds a new title view for the given context.
        return new HdTitleView(context);
    }

    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        return null;
    }
}
