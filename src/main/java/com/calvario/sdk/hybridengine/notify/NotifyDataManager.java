/*
 * Fans messages out to hybrid callbacks grouped by channel. registerChannel stores a context under
 * a channel name and callback id, unregisterChannel removes one id, and postMessage sends the
 * message data to every context on its channel through onSuccessAndKeepAlive, so each page
 * callback stays open for later posts. All state lives in callBackMap on the lazily created shared
 * instance.
 */
package com.calvario.sdk.hybridengine.notify;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.model.HDHashMap;
import com.calvario.sdk.hybridengine.model.NotifyParams;

import java.util.Iterator;
import java.util.Map;

/**
 * 通知功能调度器
 */

public class NotifyDataManager {

    public static volatile NotifyDataManager instance;

    /**
     * Outer key is the channel name, inner key the callback id; HDHashMap is used at both levels.
     */
    public Map<String, HDHashMap<String, IHdHybridContext>> callBackMap = new HDHashMap<>();

    public static NotifyDataManager getInstance() {
        if (instance == null) {
            synchronized (NotifyDataManager.class) {
                if (instance == null) {
                    instance = new NotifyDataManager();
                }
            }
        }
        return instance;
    }

    public void postMessage(NotifyParams notifyParams) {
        if (notifyParams != null && !TextUtils.isEmpty(notifyParams.channel)) {
            if (callBackMap != null && callBackMap.containsKey(notifyParams.channel)) {
                HDHashMap<String, IHdHybridContext> hdHybridContextMap = callBackMap.get(notifyParams.channel);
                if (hdHybridContextMap != null && hdHybridContextMap.size() != 0) {
                    Iterator iterator = hdHybridContextMap.values().iterator();
                    while (iterator.hasNext()) {
                        IHdHybridContext hybridContext = (IHdHybridContext) iterator.next();
                        if (hybridContext != null) {
                            // A message with no data still notifies each listener, with an empty
                            // JSON object string.
                            if (notifyParams.data == null) {
                                hybridContext.onSuccessAndKeepAlive(new JSONObject().toJSONString());
                            } else {
                                hybridContext.onSuccessAndKeepAlive(notifyParams.data.toJSONString());
                            }
                        }
                    }
                }
            }
        }

    }

    public void registerChannel(String channelName, String callbackId, IHdHybridContext hdHybridContext) {
        Map<String, IHdHybridContext> hdHybridContextMap = callBackMap.get(channelName);
        if (hdHybridContextMap == null) {
            hdHybridContextMap = new HDHashMap<>();
        }
        // A repeated callbackId on the same channel replaces the earlier context.
        hdHybridContextMap.put(callbackId, hdHybridContext);
        // Putting the map back is harmless when it already existed and needed when it was just
        // created; the cast holds because inner maps are only ever created here as HDHashMap.
        callBackMap.put(channelName, (HDHashMap<String, IHdHybridContext>) hdHybridContextMap);
    }

    public void unregisterChannel(String channelName, String callbackId) {
        if (callBackMap != null && callBackMap.containsKey(channelName)) {
            HDHashMap<String, IHdHybridContext> hdHybridContextMap = callBackMap.get(channelName);
            if (hdHybridContextMap != null && hdHybridContextMap.size() != 0) {
                if (callBackMap.get(channelName).containsKey(callbackId)) {
                    // An emptied inner map is left under its channel, so postMessage still finds
                    // the channel and its size check then skips it.
                    callBackMap.get(channelName).removeFromMapAndStack(callbackId);
                }
            }
        }
    }
}
