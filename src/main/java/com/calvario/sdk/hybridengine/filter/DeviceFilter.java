package com.calvario.sdk.hybridengine.filter;

import com.alibaba.fastjson.JSONObject;

/**
 * Extra entries that DeviceHybrid.getDeviceInfo merges into its reply.
 */
public interface DeviceFilter {
    JSONObject preFilter();
}
