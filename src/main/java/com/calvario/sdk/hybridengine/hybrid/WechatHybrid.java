/*
 * Launches a mini program from a bridge request. The params JSON is parsed into WechatParams and
 * handed to the host's wechat filter, and the result reported through the filter's listener is
 * forwarded to the context.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;
import com.calvario.sdk.hybridengine.listener.HDWechatListener;
import com.calvario.sdk.hybridengine.model.WechatParams;

public class WechatHybrid implements IHybrid {

    @HBMethod
    public void launchMiniProgram(final IHdHybridContext ctx){
        try {
            // Parsing runs before the filter check, so bad JSON fails with code -1 even when no
            // filter is set.
            WechatParams wechatParams = JSON.parseObject(ctx.getParams(), WechatParams.class);
            if (HDFilterManager.getInstance().getWechatFilter() != null) {
                HDFilterManager.getInstance().getWechatFilter().launchMiniProgram(wechatParams, new HDWechatListener() {
                    @Override
                    public void onFail(String error) {
                        ctx.onFail(-1,error);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // The listener's message is dropped; the context receives null as its
                        // result.
                        ctx.onSuccess(null);
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown here, from parsing or thrown synchronously by the filter, is
            // reported with the same -1 code and fixed message.
            ctx.onFail(-1,"register error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
