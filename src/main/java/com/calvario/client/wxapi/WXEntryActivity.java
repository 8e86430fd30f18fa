/*
 * Activity that the WeChat SDK opens to deliver results back to the app. onCreate and onNewIntent
 * both hand the intent to the API, which then calls onResp on this activity. Mini program launch
 * results go to the listener held by HDWechatManager; every other response is treated as a share
 * result, shown as a toast, and then the activity finishes.
 */
package com.calvario.client.wxapi;

import android.content.Intent;
import android.os.Bundle;

import app.share.ShareHelper;

import com.calvario.client.R;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.hybridengine.listener.HDWechatListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享结果回调入口
 */
public class WXEntryActivity extends HDBaseActivity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        wxApi = WXAPIFactory.createWXAPI(this, HDWechatManager.getInstance().getAppId());
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // A mini program opened by launchMiniProgram returns here too; its result goes to the
        // listener the page's call set.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            HDWechatListener listener = HDWechatManager.getInstance().getWechatListener();
            if (listener != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // extMsg carries whatever the mini program returned; any code other than
                    // ERR_OK passes errStr to onFail instead.
                    listener.onSuccess(((WXLaunchMiniProgram.Resp) resp).extMsg);
                } else {
                    listener.onFail(resp.errStr);
                }
            }
            // Finishes without a toast, whether or not a listener was set.
            finish();
            return;
        }
        String result = "分享失败";
        // Codes not listed keep the default failure text; only ERR_OK notifies the share result
        // listener.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                if(ShareHelper.getInstance().getResultListener() != null){
                    ShareHelper.getInstance().getResultListener().onComplete();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                break;
        }
        showToast(result);
        finish();
    }

}
