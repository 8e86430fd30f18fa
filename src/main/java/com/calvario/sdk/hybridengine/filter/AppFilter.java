package com.calvario.sdk.hybridengine.filter;

import com.alibaba.fastjson.JSONObject;

/**
 * Extra entries that AppHybrid.getAppInfo merges into its reply.
 */
public interface AppFilter {
    JSONObject preFilter();
}
