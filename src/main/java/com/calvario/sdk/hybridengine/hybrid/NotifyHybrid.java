/*
 * Lets a hybrid page check whether the app's notifications are enabled and open the system
 * notification settings. Both methods catch any exception and report it as onFail(-1, "error").
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import app.toast.SafeToast;
import com.calvario.sdk.util.PermissionJumpUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

public class NotifyHybrid implements IHybrid {

    @HBMethod
    public void checkNotifyPermit(IHdHybridContext context){
        try {
            boolean isNotify = SafeToast.areNotificationsEnabled(context.getActivity());
            System.out.println("isNotify:"+isNotify);
            JSONObject jsonObject = new JSONObject();
            // The reply is {"allow":true} or {"allow":false}.
            jsonObject.put("allow",isNotify);
            context.onSuccess(jsonObject.toJSONString());
        }
        catch (Exception e){
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }
    @HBMethod
    public void openNotifySetting(IHdHybridContext context){
        try {
            PermissionJumpUtil.openNotificationSettings(context.getActivity());
            JSONObject jsonObject = new JSONObject();
            // An empty object "{}" is sent as soon as the settings call returns, not after the
            // user comes back, so it does not tell whether anything changed.
            context.onSuccess(jsonObject.toJSONString());
        }
        catch (Exception e){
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
