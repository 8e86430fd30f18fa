/*
 * Exposes three share entry points to web pages. Each parses ShareParams and hands the calling
 * activity, cast to HDBaseActivity, to the ShareHelper singleton. shareUI registers a click
 * listener and then shows the share dialog, reporting every click while keeping the call open.
 * share starts sharing and replies only on error. shareFun registers a result callback that ends
 * the call with success or failure. Listeners live on the singleton, so a later call replaces the
 * listener set by an earlier one.
 */
package com.calvario.client.hybrid;

import android.content.Intent;

import app.share.ShareCallback;
import app.share.ShareClickListener;
import app.share.ShareHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.ShareParams;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.ui.activity.HDBaseActivity;

@HBDomain(name = "hdteach")
public class ShareHybrid implements IHybrid {

    /**
     * 自定义分享UI
     * @param hdHybridContext
     */
    @HBMethod
    public void shareUI(final IHdHybridContext hdHybridContext) {
        try {
            ShareParams params = JSON.parseObject(hdHybridContext.getParams(), ShareParams.class);

            // The listener is set before the dialog is shown so that the first click is already
            // caught.
            ShareHelper.getInstance().setClickListener(new ShareClickListener() {

                @Override
                public void onClick(String type) {
                    JSONObject json = new JSONObject();
                    json.put("click", type);
                    // Keep-alive lets the page receive one message per click, each shaped like
                    // {"click":type}, instead of the call closing after the first.
                    hdHybridContext.onSuccessAndKeepAlive(json.toJSONString());
                }
            });

            // If the activity is not an HDBaseActivity the cast throws, and the catch below turns
            // that into onFail(-1).
            HDBaseActivity activity = (HDBaseActivity) hdHybridContext.getActivity();

            ShareHelper.getInstance().showShareDialog(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }
    }

    /**
     * 分享
     * @param hdHybridContext
     */
    @HBMethod
    public void share(final IHdHybridContext hdHybridContext) {
        try {
            ShareParams params = JSON.parseObject(hdHybridContext.getParams(), ShareParams.class);
            HDBaseActivity activity = (HDBaseActivity) hdHybridContext.getActivity();
            // A completed share sends nothing back; only an exception produces a reply.
            ShareHelper.getInstance().shareWithCallbacks(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }
    }

    /**
     * 分享并回调结果
     * @param hdHybridContext
     */
    @HBMethod
    public void shareFun(final IHdHybridContext hdHybridContext) {
        try {
            ShareParams params = JSON.parseObject(hdHybridContext.getParams(), ShareParams.class);

            // The callback is registered before share is called so a result cannot be missed.
            ShareHelper.getInstance().setCallback(new ShareCallback() {
                @Override
                public void onSuccess() {
                    JSONObject pJSONObject = new JSONObject();
                    // Success carries an empty JSON object "{}".
                    hdHybridContext.onSuccess(pJSONObject.toJSONString());
                }

                @Override
                public void onFail() {
                    hdHybridContext.onFail(-1, "share error");
                }
            });
            HDBaseActivity activity = (HDBaseActivity) hdHybridContext.getActivity();
            ShareHelper.getInstance().share(activity, params);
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
