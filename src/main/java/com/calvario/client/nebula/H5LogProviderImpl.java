package com.calvario.client.nebula;

import com.alipay.mobile.nebula.provider.H5LogProvider;

/**
 * The container's log provider; the app adds nothing to the container logs.
 */
public class H5LogProviderImpl implements H5LogProvider {
}
