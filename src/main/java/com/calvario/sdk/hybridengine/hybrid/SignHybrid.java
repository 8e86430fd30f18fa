/*
 * Signs a string for a hybrid page. It takes signstring from the parsed params, passes it to the
 * sign listener registered on the SignManager singleton, and returns the result as {"sign":...}.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.model.SignParams;
import com.calvario.sdk.hybridengine.sgin.SignManager;

public class SignHybrid implements IHybrid {
    @HBMethod
    public void getSign(IHdHybridContext context){
        String params = context.getParams();
        SignParams signParams = JSON.parseObject(params,SignParams.class);
        // Without a registered listener no signing is possible, and the page gets onFail(-1,
        // "error").
        if(SignManager.getInstance().getSignListener()!=null){

            String sign= SignManager.getInstance().getSignListener().sign(signParams.signstring);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sign",sign);
            context.onSuccess(jsonObject.toJSONString());
        }else {
            context.onFail(-1,"error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
