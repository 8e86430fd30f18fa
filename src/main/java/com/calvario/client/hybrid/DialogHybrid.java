/*
 * Shows a gift pack dialog for the amount the page sends and answers when the user taps a button.
 * Both cancel and confirm reply through onSuccess and are told apart by the "click" field. Any
 * exception while parsing or building the dialog is answered with onFail(-1, "error"); this
 * includes a null parse result reaching info.amount.
 */
package com.calvario.client.hybrid;

import android.content.Intent;

import app.dialog.GiftPackDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.GiftPackParams;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

@HBDomain(name = "hdteach")
public class DialogHybrid implements IHybrid {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @HBMethod
    public void showRedPack( final IHdHybridContext context) {
        try {
            GiftPackParams info = JSON.parseObject(context.getParams(), GiftPackParams.class);
            // The listener captures context, so the reply is sent later from a button tap and not
            // from showRedPack itself.
            GiftPackDialog dialog = new GiftPackDialog(context.getContext(), info.amount, new GiftPackDialog.GiftPackListener() {
                @Override
                public void onCancel() {
                    JSONObject json = new JSONObject();
                    json.put("click", "cancel");
                    context.onSuccess(json.toJSONString());
                }

                @Override
                public void onConfirm() {
                    JSONObject json = new JSONObject();
                    json.put("click", "confirm");
                    context.onSuccess(json.toJSONString());
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }
}
