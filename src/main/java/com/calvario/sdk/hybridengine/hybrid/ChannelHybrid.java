/*
 * Bridge handlers for a publish/subscribe message channel managed by NotifyDataManager.
 * Registration and unregistration are tied to the calling page through the page key of an
 * HDBaseActivity, and registration also hands over this call's context. postMessage forwards the
 * parsed params to the manager with no page check.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.model.NotifyParams;
import com.calvario.sdk.hybridengine.notify.NotifyDataManager;
import com.calvario.sdk.ui.activity.HDBaseActivity;

public class ChannelHybrid implements IHybrid {


    /** 注册消息通道 */
    @HBMethod
    public void registerChannel(final IHdHybridContext context){
        try {
            NotifyParams model = JSON.parseObject(context.getParams(), NotifyParams.class);
            // Calls from an activity that is not an HDBaseActivity, or with no activity, are
            // ignored and get no reply.
            if(context.getActivity() instanceof HDBaseActivity){
                HDBaseActivity act = (HDBaseActivity) context.getActivity();
                // If params parse to null, the model.channel access throws and is reported below
                // as "register error".
                NotifyDataManager.getInstance().registerChannel(model.channel, act.getPageKey(), context);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Only registration reports failure to the page; the other two methods just print
            // their exceptions.
            context.onFail(-1,"register error");
        }
    }

    /** 注销消息通道 */
    @HBMethod
    public void unregisterChannel(final IHdHybridContext context){
        try {
            NotifyParams model = JSON.parseObject(context.getParams(), NotifyParams.class);
            if(context.getActivity() instanceof HDBaseActivity){
                HDBaseActivity act = (HDBaseActivity) context.getActivity();
                // The channel name and page key must match the ones used in registerChannel to
                // address the same registration.
                NotifyDataManager.getInstance().unregisterChannel(model.channel, act.getPageKey());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 发送消息通知*/
    @HBMethod
    public void postMessage(final IHdHybridContext context){
        try {
            NotifyParams model = JSON.parseObject(context.getParams(), NotifyParams.class);
            // The whole parsed NotifyParams, which may be null, is passed on unchanged.
            NotifyDataManager.getInstance().postMessage(model);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
