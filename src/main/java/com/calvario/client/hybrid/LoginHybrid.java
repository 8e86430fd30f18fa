/*
 * Lets the page start the app's login flow and clear the stored session. login answers only
 * through the listener handed to AliyunHelper, and only when no login screen is already open.
 * logout clears the cached login state and sends no reply.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import app.util.DeviceInfo2;

import cache.CacheManager;
import cache.CacheValues;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.aliyun.AliyunHelper;
import com.calvario.client.aliyun.HDOnLoginListener;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.util.AppUtil;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

@HBDomain(name = "hdteach")
public class LoginHybrid implements IHybrid {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @HBMethod
    public void login( final IHdHybridContext context) {
        // These three isInStack checks stop a second login flow from starting while any of these
        // login activities is on the stack; in that case the call returns with no callback.
        if (!AppUtil.isInStack(MessageLoginActivity.class, context.getActivity())
                && !AppUtil.isInStack(LoginAuthActivity.class, context.getActivity())
                && !AppUtil.isInStack(com.cmic.sso.sdk.activity.LoginAuthActivity.class, context.getActivity())) {
            // The listener is set before start so that it is already in place when the flow
            // reports back; "type" is included only when it is non-empty.
            AliyunHelper.getInstance().setLoginListener(new HDOnLoginListener() {
                @Override
                public void onSuccess(String type, int showVip, String imgUrl, String gotoUrl) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("login",true);
                    if(!TextUtils.isEmpty(type)) {
                        jsonObject.put("type",type);
                    }
                    context.onSuccess(jsonObject.toJSONString());
                }
            });
            AliyunHelper.getInstance().start(context.getActivity());
        }
    }

    @HBMethod
    public void logout( final IHdHybridContext context) {
        //清除本地数据
        CacheValues.putBoolean("IsLogin", false);
        CacheManager.getInstance().remove("UserLoginInfo");
        CacheManager.getInstance().remove("JwtToken");
        // TraceID is removed only when it equals UserTraceID, so a trace id that differs from the
        // user's survives logout.
        if (TextUtils.equals(CacheValues.getString("TraceID"),CacheValues.getString("UserTraceID"))) {
            CacheManager.getInstance().remove("TraceID");
        }
        CacheManager.getInstance().remove("UserTraceID");
        // This runs after the trace id entries above have been removed, and its return value is
        // discarded.
        DeviceInfo2.getInstance().getTraceId();
    }
}
