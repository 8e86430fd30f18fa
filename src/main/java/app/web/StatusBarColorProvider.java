/*
 * Supplies 0 as the translucent status bar color for every page.
 */
package app.web;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;

public class StatusBarColorProvider implements H5TransStatusBarColorProvider {

    @Override
    public int getColor() {
        return 0;
    }
}
