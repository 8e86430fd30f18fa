/*
 * Gives the Nebula container a translucent status bar color of 0 on every call.
 */
package com.calvario.client.nebula;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;

public class H5TransStatusBarColorProviderImpl implements H5TransStatusBarColorProvider {
    @Override
    public int getColor() {
        return 0;
    }
}
