/*
 * Bridge handlers for leaving the current page. back either lets a registered router filter handle
 * a multi-level return or simply finishes the current activity. backPage passes a target page id
 * to the back filter. Neither method calls onSuccess or onFail, and every exception is only
 * printed.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;
import com.calvario.sdk.hybridengine.model.BackParams;

public class BackHybrid implements IHybrid {

    /** 原生接口：返回上级页面 */
    @HBMethod
    public void back(final IHdHybridContext context){
        try {
            // Params are parsed into BackParams; they may be null if the page sent nothing.
            BackParams backModel = JSON.parseObject(context.getParams(), BackParams.class);
            if(context.getActivity() != null){
                // The router filter gets the parsed params only when deep > 0 and a filter is
                // registered. For example, deep 2 with a router filter is passed on, while deep 0,
                // missing params or no filter finishes this activity instead.
                if(backModel != null && backModel.deep > 0 && HDFilterManager.getInstance().getRouterFilter() != null){
                    HDFilterManager.getInstance().getRouterFilter().postFilter(backModel);
                }else{
                    context.getActivity().finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 接口：返回到指定页面 */
    @HBMethod
    public void backPage(final IHdHybridContext context){
        try {
            BackParams backModel = JSON.parseObject(context.getParams(), BackParams.class);
            if(context.getActivity() != null){
                // backModel is not checked for null here, so empty params make this line throw,
                // and the catch only prints the error. When the page id is empty or no back filter
                // is registered, nothing happens.
                if(!TextUtils.isEmpty(backModel.pageId) && HDFilterManager.getInstance().getBackFilter() != null){
                    HDFilterManager.getInstance().getBackFilter().postFilter(backModel.pageId);
                }
            }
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
