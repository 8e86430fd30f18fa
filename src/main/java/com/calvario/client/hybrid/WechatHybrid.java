/*
 * Wraps the WeChat open SDK for web pages, covering the install check, opening the app and
 * starting a payment. Each method creates an IWXAPI through WXAPIFactory with a null app id.
 * wechatPay checks the required fields, registers a result listener on the HDWechatManager
 * singleton, then builds a PayReq from the params plus the manager's app id and sends it. The
 * payment result arrives later through that listener, not from sendReq.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.WechatPayParams;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.client.wechat.WechatPayListener;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@HBDomain(name = "hdteach")
public class WechatHybrid implements IHybrid {

    /**
     * 判断微信是否安装
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void wechatIsInstalled(IHdHybridContext hdHybridContext) {
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(hdHybridContext.getContext(), null);
            JSONObject obj = new JSONObject();
            // Replies like {"isInstalled":true}, using the WeChat SDK's own install check.
            obj.put("isInstalled", wxapi.isWXAppInstalled());
            hdHybridContext.onSuccess(obj.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }
    }

    @HBMethod
    public void openWechat(IHdHybridContext hdHybridContext) {
        try {
            boolean isAppInstalled = WXAPIFactory.createWXAPI(hdHybridContext.getContext(), null).isWXAppInstalled();
            // Opening is tried only after the install check, so a missing app ends in onFail
            // instead of a silent no-op.
            if (isAppInstalled) {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(hdHybridContext.getContext(), null);
                wxapi.openWXApp();
                // Success carries an empty object "{}" once the open request has been made.
                hdHybridContext.onSuccess(new JSONObject().toJSONString());
            }else {
                hdHybridContext.onFail(-1, "wechar is not installed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }

    }

    /**
     * 微信支付
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void wechatPay(final IHdHybridContext hdHybridContext) {
        WechatPayParams params = JSON.parseObject(hdHybridContext.getParams(), WechatPayParams.class);
        // partnerId, packageValue and sign must be non-empty; prepayId, nonceStr and timeStamp are
        // not checked and are sent as given.
        if (params == null || TextUtils.isEmpty(params.partnerId) || TextUtils.isEmpty(params.packageValue) || TextUtils.isEmpty(params.sign)) {
            hdHybridContext.onFail(-1, "error");
            return;
        }
        try {
            // The listener is registered before sendReq so the result cannot arrive first; being
            // on a singleton, it replaces any listener from an earlier pay call.
            HDWechatManager.getInstance().setPayListener(new WechatPayListener() {
                @Override
                public void onResult(int code, String msg) {
                    JSONObject json = new JSONObject();
                    json.put("status", code);
                    json.put("message", msg);
                    // Every pay result, failures included, goes through onSuccess with the SDK's
                    // code as status, so the page must read status.
                    hdHybridContext.onSuccess(json.toJSONString());
                }
            });
            IWXAPI wxapi = WXAPIFactory.createWXAPI(hdHybridContext.getContext(), null);
            PayReq request = new PayReq();
            // The app id comes from the manager, not from the page's params.
            request.appId = HDWechatManager.getInstance().getAppId();
            request.partnerId = params.partnerId;
            request.prepayId = params.prepayId;
            request.packageValue = params.packageValue;
            request.nonceStr = params.nonceStr;
            request.timeStamp = params.timeStamp;
            request.sign = params.sign;
            wxapi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
