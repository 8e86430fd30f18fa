package com.calvario.client.hybrid;

import android.app.Activity;
import android.content.Intent;

import app.manager.UpdateManager;
import app.download.UpdateCallback;
import lib.module.client.stat.tracker.EventTracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.model.AppVersion;
import com.calvario.client.model.UpdateResult;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.ui.activity.HDBaseActivity;

@HBDomain(name = "hdteach")
public class UpdateHybrid implements IHybrid {

    /**
     * 根据参数检查并提示更新
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void update(final IHdHybridContext hdHybridContext) {
        UpdateResult updateResult = JSON.parseObject(hdHybridContext.getParams(), UpdateResult.class);
        final AppVersion appVersion = new AppVersion();
        try {
            appVersion.updateType = updateResult.checkAppVersionResultDto.updateType;
            appVersion.url = updateResult.checkAppVersionResultDto.downloadPath;
            appVersion.tips = updateResult.checkAppVersionResultDto.info;
            appVersion.latestVersion = updateResult.checkAppVersionResultDto.newestVersionName;
            appVersion.weexConfigUrl = updateResult.checkWeexVersionResultDto.downloadPath;
            appVersion.weexConfigVersion = updateResult.checkWeexVersionResultDto.newestVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HDBaseActivity activity = null;
        if (hdHybridContext.getActivity() instanceof HDBaseActivity) {
            activity = (HDBaseActivity) hdHybridContext.getActivity();
        }
        if (activity == null) {
            Activity topActivity = HDBaseApplication.getInstance().getTopActivity();
            if (topActivity instanceof HDBaseActivity) {
                activity = (HDBaseActivity) topActivity;
            }
        }
        if (activity == null) {
            return;
        }
        UpdateManager.getInstance(hdHybridContext.getActivity().getApplicationContext()).checkUpdate(activity, appVersion, new UpdateCallback() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onUpdate() {
                JSONObject logObj = new JSONObject();
                logObj.put("latestVersion", appVersion);
                EventTracker.getInstance().trackEvent("update_version", "event_log", logObj);
            }

            @Override
            public void onQuit() {
                JSONObject logObj = new JSONObject();
                logObj.put("latestVersion", appVersion);
                EventTracker.getInstance().trackEvent("quit_update", "event_log", logObj);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onIgnore() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
