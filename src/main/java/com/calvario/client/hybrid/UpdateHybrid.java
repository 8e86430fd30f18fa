/*
 * Turns an update-check result sent by the web page into an AppVersion and asks VersionManager to
 * run its app and patch update check on an HDBaseActivity. The app fields and the weex config
 * fields are copied in separate try blocks, so a missing part only leaves its own fields unset.
 * The activity is the caller if it is an HDBaseActivity, otherwise the application's top activity.
 * The page never gets a reply; the update and cancel clicks are logged to SLS together with the
 * AppVersion.
 */
package com.calvario.client.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.manager.VersionManager;
import com.calvario.client.manager.version.OnUpdateDialogDismissListener;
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
            // A null params result or a missing app DTO throws here; the catch leaves the app
            // fields at their defaults and execution continues.
            appVersion.updateType = updateResult.checkAppVersionResultDto.updateType;
            appVersion.url = updateResult.checkAppVersionResultDto.downloadPath;
            appVersion.tips = updateResult.checkAppVersionResultDto.info;
            appVersion.latestVersion = updateResult.checkAppVersionResultDto.newestVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try so that app fields already copied survive a missing weex DTO.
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
            // Falls back to the top activity when the caller cannot host the update dialog.
            Activity topActivity = HDBaseApplication.getInstance().getTopActivity();
            if (topActivity instanceof HDBaseActivity) {
                activity = (HDBaseActivity) topActivity;
            }
        }
        if (activity == null) {
            // With no suitable activity the method returns silently, without any reply to the
            // page.
            return;
        }
        VersionManager.getInstance(activity.getApplicationContext()).checkAppAndPatchUpdate(activity, appVersion, new OnUpdateDialogDismissListener() {
            @Override
            public void onUpdateDisable() {

            }

            @Override
            public void onUpdateClick() {
                JSONObject logObj = new JSONObject();
                // The whole AppVersion object is logged under "latestVersion", not just the
                // version string.
                logObj.put("latestVersion", appVersion);
                SLSLogManager.getInstance().log("update_version", "event_log", logObj);
            }

            @Override
            public void onUpdateCancelClick() {
                JSONObject logObj = new JSONObject();
                logObj.put("latestVersion", appVersion);
                SLSLogManager.getInstance().log("quit_update", "event_log", logObj);
            }

            @Override
            public void onForceUpdateClick() {

            }

            @Override
            public void onCommonUpdateClick() {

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
