/*
 * Bridge handler that forwards a log entry from the page (topic, source, data) to the listener
 * registered on HDLogManager. Success is never reported; only invalid params or a listener
 * exception produce onFail(-1, "error").
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.log.HDLogManager;
import com.calvario.sdk.hybridengine.model.LogParams;

public class LogHybrid implements IHybrid {

    @HBMethod
    public void log(final IHdHybridContext context){
        LogParams model = JSON.parseObject(context.getParams(), LogParams.class);
        // Only topic is required; source and data are passed on even when null.
        if(model == null || model.topic == null){
            context.onFail(-1, "error");
            return;
        }

        try {
            // With no listener registered, the entry is dropped and the page gets no reply.
            if(HDLogManager.getInstance().getHdLogListener() != null){
                HDLogManager.getInstance().getHdLogListener().log(model.topic, model.source, model.data);
            }
        }catch (Exception e){
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
