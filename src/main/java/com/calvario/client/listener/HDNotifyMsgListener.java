package com.calvario.client.listener;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.interfaces.HDNotifyListener;
import com.calvario.sdk.hybridengine.model.NotifyParams;
import com.calvario.sdk.hybridengine.notify.NotifyDataManager;

/**
 * Passes SDK events to the pages registered on the channel of the same name.
 */
public class HDNotifyMsgListener implements HDNotifyListener {

    @Override
    public void notify(String event, JSONObject params) {
        NotifyParams notifyParams = new NotifyParams();
        notifyParams.channel = event;
        notifyParams.data = params;
        NotifyDataManager.getInstance().postMessage(notifyParams);
    }
}
