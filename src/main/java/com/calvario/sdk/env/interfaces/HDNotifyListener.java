/*
 * Callback that receives a named event together with its JSON parameters.
 */
package com.calvario.sdk.env.interfaces;

import com.alibaba.fastjson.JSONObject;

public interface HDNotifyListener {
    void notify(String event, JSONObject params);
}
