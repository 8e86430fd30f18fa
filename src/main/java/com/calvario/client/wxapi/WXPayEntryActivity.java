/*
 * Activity that the WeChat SDK opens to deliver payment results, which it forwards to the pay
 * listener held by HDWechatManager.
 */
package com.calvario.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvario.client.R;
import com.calvario.client.wechat.HDWechatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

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
		// setIntent keeps getIntent current when the activity is reused.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are forwarded and close the activity; a response of any other
		// type leaves it open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(HDWechatManager.getInstance().getPayListener() != null) {
                // The raw errCode and errStr go to the listener unchanged; with no listener the
                // result is dropped, but the activity still finishes.
                HDWechatManager.getInstance().getPayListener().onResult(resp.errCode, resp.errStr);
            }
			finish();
		}
	}
}
