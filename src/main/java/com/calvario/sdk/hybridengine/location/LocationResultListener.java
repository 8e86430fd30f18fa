package com.calvario.sdk.hybridengine.location;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives one location result; null when locating failed.
 */
public interface LocationResultListener {
    void onResult(JSONObject json);
}
