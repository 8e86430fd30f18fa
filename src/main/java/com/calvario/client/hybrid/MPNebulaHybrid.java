/*
 * Bridges page navigation to the native container: one call toggles back-press handling on the
 * hosting activity, and three others read or move the history of the top H5 page's web view. Each
 * web call looks up H5Service through H5Utils and acts on getTopH5Page; a missing page or web view
 * leaves the default answer. Any exception, such as a null service or null params, is logged and
 * answered with onFail(-1, "error").
 */
package com.calvario.client.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.model.HDNebulaParams;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.ui.activity.HDBaseActivity;

@HBDomain(name = "hdteach")
public class MPNebulaHybrid implements IHybrid {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @HBMethod
    public void needBackPress(final IHdHybridContext context) {
        try {
            HDNebulaParams info = JSON.parseObject(context.getParams(),HDNebulaParams.class);
            Activity activity = context.getActivity();
            // The flag is set only on an HDBaseActivity, but the reply echoes needBackPress
            // whether or not it was applied.
            if(activity instanceof HDBaseActivity) {
                HDBaseActivity activity2 = (HDBaseActivity)activity;
                activity2.setNeedBackPress(info.needBackPress);
            }
            JSONObject data = new JSONObject();
            data.put("needBackPress",info.needBackPress);
            context.onSuccess(data.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }

    @HBMethod
    public void webCanGoForward(final IHdHybridContext context) {
        try {
            // Stays false when there is no top page or the page has no web view.
            boolean isCanGoForward = false;
            H5Service h5Service = (H5Service)H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page topPage = h5Service.getTopH5Page();
            if(topPage != null && topPage.getWebView() != null){
                isCanGoForward = topPage.getWebView().canGoForward();
            }
            JSONObject data = new JSONObject();
            data.put("canGoForward",isCanGoForward);
            context.onSuccess(data.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }

    @HBMethod
    public void webGoBack(final IHdHybridContext context) {
        try {
            H5Service h5Service = (H5Service)H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page topPage = h5Service.getTopH5Page();
            if(topPage != null && topPage.getWebView() != null){
                topPage.getWebView().goBack();
            }
            JSONObject data = new JSONObject();
            // goBack is reported as true even when no page or web view was found and nothing
            // moved, so this reply says nothing about whether navigation happened; webCanGoBack is
            // the call that reports that.
            data.put("goBack",true);
            context.onSuccess(data.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }


    @HBMethod
    public void webCanGoBack(final IHdHybridContext context) {
        try {
            // As in webCanGoForward, the answer is false when no top page or web view exists;
            // otherwise the web view's own canGoBack result is returned.
            boolean isCanGoBack = false;
            H5Service h5Service = (H5Service)H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page topPage = h5Service.getTopH5Page();
            if(topPage != null && topPage.getWebView() != null){
                isCanGoBack = topPage.getWebView().canGoBack();
            }
            JSONObject data = new JSONObject();
            data.put("canGoBack",isCanGoBack);
            context.onSuccess(data.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }
}
