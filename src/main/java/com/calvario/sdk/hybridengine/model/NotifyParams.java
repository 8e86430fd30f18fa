package com.calvario.sdk.hybridengine.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Params of registerChannel, unregisterChannel and postMessage.
 */
public class NotifyParams implements Serializable {
    public String channel;
    public JSONObject data;
}
