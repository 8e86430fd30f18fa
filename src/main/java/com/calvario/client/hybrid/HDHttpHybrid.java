/*
 * Collects client identity and device values from HDDeviceHelper into one JSON object that the
 * page can use as request headers. Each key is added only when its getter returns non-null, so
 * absent values are left out instead of being sent as null.
 */
package com.calvario.client.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@HBDomain(name = "hdteach")
public class HDHttpHybrid implements IHybrid {
    @HBMethod
    public void getHeaders(IHdHybridContext context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key names sent to the page differ from the getter names, and the pairings below
            // are what the page reads; each getter is called once for the null check and again for
            // the value.
            if (HDDeviceHelper.getUserTraceId() != null) {
                jsonObject.put("traceId", HDDeviceHelper.getUserTraceId());
            }
            if (HDDeviceHelper.getUserId() != null) {
                jsonObject.put("uid", HDDeviceHelper.getUserId());
            }
            if (HDDeviceHelper.getAppCode() != null) {
                jsonObject.put("client", HDDeviceHelper.getAppCode());
            }
            if (HDDeviceHelper.getChannelCode() != null) {
                jsonObject.put("channel", HDDeviceHelper.getChannelCode());
            }
            if (HDDeviceHelper.getAppVersion() != null) {
                jsonObject.put("app-version", HDDeviceHelper.getAppVersion());
            }
            if (HDDeviceHelper.getWeexVersion() != null) {
                jsonObject.put("weex-version", HDDeviceHelper.getWeexVersion());
            }
            if (HDDeviceHelper.getCityId() != null) {
                jsonObject.put("city-id", HDDeviceHelper.getCityId());
            }
            if (HDDeviceHelper.getCityName() != null) {
                try {
                    // The city name is URL-encoded as UTF-8 so that non-ASCII text fits in a
                    // header value; for example, "São Paulo" becomes "S%C3%A3o+Paulo". If encoding
                    // throws, only this key is skipped.
                    jsonObject.put("city-name", URLEncoder.encode(HDDeviceHelper.getCityName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (HDDeviceHelper.getDeviceUuid() != null) {
                jsonObject.put("device-id", HDDeviceHelper.getDeviceUuid());
            }
            if (HDDeviceHelper.getDeviceSerial() != null) {
                jsonObject.put("device-model", HDDeviceHelper.getDeviceSerial());
            }
            if (HDDeviceHelper.getAndroidId() != null) {
                jsonObject.put("system-version", HDDeviceHelper.getAndroidId());
            }
            // This line is reached only when no getter throws. An exception jumps to the outer
            // catch, which logs it and sends neither onSuccess nor onFail.
            context.onSuccess(jsonObject.toJSONString());
        } catch (Exception e) {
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
