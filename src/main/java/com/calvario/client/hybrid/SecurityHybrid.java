/*
 * Answers two web-page queries about the device. getAppList reads the installed packages from
 * PackageManager and returns them as {"appList":[{"packageName":...,"versionName":...},...]}.
 * getCamouflageApp returns the JSON produced by DeviceInfo2.buildDeviceJson. Both report through
 * the hybrid context, failing with code -1.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.security.DeviceInfo2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

import java.util.List;

@HBDomain(name = "hdteach")
public class SecurityHybrid implements IHybrid {

    /**
     * 返回设备上所有安装包
     * @param hdHybridContext
     */
    @HBMethod
    public void getAppList(IHdHybridContext hdHybridContext) {
        try {
            PackageManager pk = hdHybridContext.getContext().getPackageManager();
            // Flag 0 asks for basic package info only; on recent Android versions the returned
            // list is limited by the app's package visibility.
            List<PackageInfo> infoList = pk.getInstalledPackages(0);
            JSONObject obj = new JSONObject();
            JSONArray jsonAray = new JSONArray();
            for(PackageInfo info : infoList) {
                // Null entries are skipped so one bad element does not abort the whole list.
                if(info == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("packageName", info.packageName);
                item.put("versionName", info.versionName);
                jsonAray.add(item);
            }
            obj.put("appList", jsonAray);
            hdHybridContext.onSuccess(obj.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "getAppList error!");
        }
    }

    /**
     * 返回伪装应用信息
     * @param hdHybridContext
     */
    @HBMethod
    public void getCamouflageApp(IHdHybridContext hdHybridContext) {
        // No exception is caught here; a null result from the builder is the only case reported as
        // failure.
        JSON json = DeviceInfo2.buildDeviceJson();
        if(json != null) {
            hdHybridContext.onSuccess(json.toJSONString());
        } else {
            hdHybridContext.onFail(-1, "getCamouflageApp error!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
