/*
 * Static getters that collect app, device, user and city values from device utilities, the cache
 * and the application object, then bundle them into three maps: fixed request header fields,
 * values read from the cache, and values held in memory for this run. Most getters catch any
 * exception, print its stack trace and return null, so callers of the bundles must accept null
 * values. getChannelCode instead falls back to a fixed default, and getUserId returns an empty
 * string when the user is not logged in.
 */
package com.calvario.client.helper;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.util.DeviceInfo2;
import sdk.core.SdkCore;
import cache.CacheManager;
import cache.CacheValues;
import com.meituan.android.walle.WalleChannelReader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.model.LoginResult;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.sdk.util.AppUtil;
import com.calvario.sdk.util.DeviceUtil;

import java.io.Serializable;

public class HDDeviceHelper {
    /**
     * Returns the version AppUtil reports for the application context, or null if that call
     * throws.
     */
    public static String getAppVersion() {
        String deviceId = null;
        try {
            deviceId = AppUtil.getAppVersion(HDBaseApplication.getInstance().getApplicationContext());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Reads the channel with WalleChannelReader; if the read throws or returns null or an empty
     * string, the fixed default is used, so the result is never empty.
     */
    public static String getChannelCode() {
        String channelCode = null;
        try {
            channelCode = WalleChannelReader.getChannel(SdkCore.getInstance().getApplication().getApplicationContext());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "huawei";
        }

        return channelCode;
    }

    /**
     * Checks the user-selected city entry first and the located city entry only when no selected
     * entry exists. An entry whose cityId is empty falls through to the plain cityID string.
     * Example: with no selected entry and a located entry {cityId:"10"}, the result is "10". An
     * exception returns null, not the string fallback.
     */
    public static String getCityId() {
        String result = null;
        try {
            JSON localSelectCityJson = CacheManager.getInstance().get("LOCAL_SELECT_CITY_KEY");

            if (localSelectCityJson == null) {
                localSelectCityJson = CacheManager.getInstance().get("LOCATION_CITY_KEY");
            }

            if (localSelectCityJson != null) {
                CityParams cityParams = JSON.parseObject(localSelectCityJson.toJSONString(), CityParams.class);
                if (cityParams != null && !TextUtils.isEmpty(cityParams.cityId)) {
                    return cityParams.cityId;
                }
            }

           result = CacheValues.getString("cityID");

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike getCityId, only the selected city entry is checked, never the located one, before
     * falling back to the CityName string. An exception yields null.
     */
    public static String getCityName() {
        String result = null;
        try {
            JSON localSelectCityJson = CacheManager.getInstance().get("LOCAL_SELECT_CITY_KEY");

            if (localSelectCityJson != null) {
                CityParams cityParams = JSON.parseObject(localSelectCityJson.toJSONString(), CityParams.class);
                if (cityParams != null && !TextUtils.isEmpty(cityParams.cityName)) {
                    return cityParams.cityName;
                }
            }

            result = CacheValues.getString("CityName");

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    public static String getClientId() {
        return CacheValues.getString("clientId");
    }

    /**
     * Device id from DeviceInfo2, or null if that call throws.
     */
    public static String getDeviceUuid() {
        String uuid = null;
        try {
            uuid = DeviceInfo2.getInstance().getDeviceId();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return uuid;
    }

    /**
     * Returns DeviceUtil's model string, which fills the device-model header; null if the call
     * throws.
     */
    public static String getDeviceSerial() {
        String serial =null;
        try {
            serial = DeviceUtil.getModel();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return serial;
    }

    /**
     * Returns DeviceUtil's system version string, which fills the system-version header; null if
     * the call throws.
     */
    public static String getAndroidId() {
        String androidId = null;
        try {
            androidId = DeviceUtil.getSysVersion();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return androidId;
    }

    public static String getJwtToken() {
        return CacheValues.getString("JwtToken");
    }

    /**
     * A stored UserTraceID is used when it is non-empty; otherwise the trace id comes from
     * DeviceInfo2. Null if either lookup throws.
     */
    public static String getUserTraceId() {
        String traceId = null;

        try {
            traceId = CacheValues.getString("UserTraceID");
            if (TextUtils.isEmpty(traceId)) {
                traceId = DeviceInfo2.getInstance().getTraceId();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return traceId;
    }


    /**
     * Returns "" when IsLogin is false. When logged in but the cached UserLoginInfo is missing or
     * fails to parse, the exception is caught and the result is null, as it also is when the
     * parsed userId is null.
     */
    public static String getUserId() {
        if (!CacheValues.getBoolean("IsLogin")) {
            return "";
        }
        String userId = null;
        LoginResult loginResult = null;
        try {
            // A missing cache entry makes toJSONString throw, which the catch below absorbs.
            loginResult =  JSON.parseObject(CacheManager.getInstance().get("UserLoginInfo").toJSONString(), LoginResult.class);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (loginResult != null && loginResult.userId != null) {
            userId = loginResult.userId;
        }
        return userId;
    }

    public static String getWeexVersion() {
        String weexVersion = null;
        try {
            weexVersion = CacheValues.getString("WeexVersion");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return weexVersion;
    }

    public static String getAppCode() {
        return "hdteach";
    }

    public static String getPlatform(){
        return "Android";
    }

    public static String getPlaceholder(){
        return null;
    }

    /**
     * First entry of Build.SUPPORTED_ABIS, which the platform lists in order of preference, or
     * null when the array is empty.
     */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /**
     * Same source as getDeviceSerial, but with no exception guard.
     */
    public static String getDeviceName() {
        return DeviceUtil.getModel();
    }

    /**
     * Version of the H5 offline package now installed.
     */
    public static String getOfflineVersion() {
        String version = null;
        try {
            version = HDNebulaManager.getInstance().getVipOfflineCurrentVersion();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return version;
    }

    /**
     * Drops the cached login, as a logout does.
     */
    public static void clearLoginInfo() {
        // Once IsLogin is false, getUserId returns "" whatever login data remains cached.
        CacheValues.putBoolean("IsLogin", false);
        CacheManager.getInstance().remove("UserLoginInfo");
        CacheManager.getInstance().remove("JwtToken");
    }

    /**
     * Fields that stay the same while the app runs, under the request header names.
     */
    public static ArrayMap<String, String> getBaseData() {
        // Keys are the header names. Values can be null when a getter failed, and ArrayMap stores
        // null values as given.
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("client", getAppCode());
        data.put("os", getPlatform());
        data.put("channel", getChannelCode());
        data.put("app-version", getAppVersion());
        data.put("device-id", getDeviceUuid());
        data.put("device-model", getDeviceSerial());
        data.put("system-version", getAndroidId());
        return data;
    }

    /**
     * Fields read from the cache: user, trace, weex version and chosen city.
     */
    public static JSONObject getCacheBaseData() {
        // city-id and city-name may come from different cache entries, because only getCityId
        // looks at the located city.
        JSONObject data = new JSONObject();
        data.put("traceId", getUserTraceId());
        data.put("uid", getUserId());
        data.put("weex-version", getWeexVersion());
        data.put("city-id", getCityId());
        data.put("city-name", getCityName());
        return data;
    }

    /**
     * Fields the application holds in memory for this run: the located city and the audit result.
     */
    public static JSONObject getMemoryBaseData() {
        // Returns null, not an empty object, when no application instance exists, so callers must
        // check before merging.
        HDBaseApplication application = HDBaseApplication.getInstance();
        if (application == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("location-city-id", application.cityId);
        data.put("location-city-name", application.cityName);
        data.put("audit-result", application.getAuditResult());
        return data;
    }

    /**
     * Shape of the cached city JSON; fastjson fills these fields by matching their names during
     * parsing.
     */
    public static class CityParams implements Serializable {
        public String cityId;
        public String cityName;
    }

}
