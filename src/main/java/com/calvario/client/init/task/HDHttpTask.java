/*
 * Sets up the shared HTTP configuration: it picks server addresses by environment, seeds the
 * builder with the current token, user and city, then installs two callbacks on the HDHttpConfig
 * singleton. The request decorator runs per request and adds auth and device headers, reading the
 * token from CacheValues each time so a token stored after init is still sent. The response filter
 * watches for 401 replies, clears the stored login and opens the login flow. The two callbacks
 * share the "JwtToken" cache entry: the decorator reads it and the response filter clears it.
 */
package com.calvario.client.init.task;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import app.init.AppInitializer;
import sdk.core.SdkCore;
import filter.ActivityFilter;
import filter.RequestDecorator;
import cache.CacheValues;

import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.aliyun.AliyunHelper;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.HDHttpConfig;

import java.net.URL;
import java.net.URLEncoder;

import okhttp3.Request;
import retrofit2.Response;

public class HDHttpTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {


        /**
         * 基本信息请求配置
         */
        final HDHttpConfig.Builder builder = new HDHttpConfig.Builder();
        // The environment is read from SdkCore rather than from the env argument, and any type
        // other than DEV or QA falls through to the production addresses.
        if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
            //开发环境
            builder.setIP("https://customer-dev.service.example/");
            builder.setBaseUrl("https://customer-dev.service.example/");
            builder.setBaasUrl("https://baas-dev.app.example/");


        } else if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
            //测试
            builder.setIP("https://customer-qa.service.example/");
            builder.setBaseUrl("https://customer-qa.service.example/");
            builder.setBaasUrl("https://baas-qa.app.example/");
        } else {
            //正式环境
            builder.setIP("https://customer.service.example/");
            builder.setBaseUrl("https://customer.service.example/");
            builder.setBaasUrl("https://baas.app.example/");
        }
        // These values are captured once at init, while the per-request headers below fetch them
        // again from HDDeviceHelper.
        builder.setToken(HDDeviceHelper.getJwtToken());
        builder.setUserId(HDDeviceHelper.getUserId());
        builder.setCityId(HDDeviceHelper.getCityId());


        // The return value of build() is not kept, and the filters below are set through
        // HDHttpConfig.getInstance().
        builder.build();
        HDHttpConfig.getInstance().setiHeaderFilter(new RequestDecorator() {
            @Override
            public void decorate(Request request, Request.Builder builder) {
                try {

                    // Requests start as logged-in, and the path checks below clear this for
                    // endpoints used before login. Matching is by substring, so a path such as
                    // /api/city/get-city-list also counts.
                    boolean hasLogin = true;
                    if (null != request && null != request.url()) {
                        URL url = request.url().url();
                        if (null != url && null != url.getPath()) {
                            if (url.getPath().contains("city/get-city") || url.getPath().contains("avm/check-version-update-info")
                                    || url.getPath().contains("/banner/find-banners")
                                    || url.getPath().contains("customer/get-captchas")
                                    || url.getPath().contains("/customer/login")) {
                                // Marking the request NORMAL and clearing hasLogin means no
                                // Authorization header is added even when a token is cached.
                                builder.addHeader("REQUEST_TYPE", "NORMAL");
                                hasLogin = false;
                            }
                        }
                    }

                    String jwtToken = CacheValues.getString("JwtToken");
                    // Example: with token abc, a path like /order/list gets "Authorization: Bearer
                    // abc", but on /customer/login, or with an empty token, the header is left
                    // out.
                    if (!TextUtils.isEmpty(jwtToken) && hasLogin) {
                        builder.addHeader("Authorization", "Bearer " + jwtToken);
                    }
                    // Each optional header is added only when its helper value is non-null, and
                    // each getter is called twice, once to test and once to read.
                    if (null != HDDeviceHelper.getUserTraceId()) {
                        builder.addHeader("traceId", HDDeviceHelper.getUserTraceId());
                    }
                    if (null != HDDeviceHelper.getUserId()) {
                        builder.addHeader("uid", HDDeviceHelper.getUserId());
                    }
                    if (null != HDDeviceHelper.getAppCode()) {
                        builder.addHeader("client", HDDeviceHelper.getAppCode());
                    }
                    if (null != HDDeviceHelper.getChannelCode()) {
                        builder.addHeader("channel", HDDeviceHelper.getChannelCode());
                    }
                    if (null != HDDeviceHelper.getAppVersion()) {
                        builder.addHeader("app-version", HDDeviceHelper.getAppVersion());
                    }
                    if (null != HDDeviceHelper.getWeexVersion()) {
                        builder.addHeader("weex-version", HDDeviceHelper.getWeexVersion());
                    }
                    if (null != HDDeviceHelper.getCityId()) {
                        builder.addHeader("city-id", HDDeviceHelper.getCityId());
                    }
                    if (null != HDDeviceHelper.getCityName()) {
                        String cityName = HDDeviceHelper.getCityName();

                        // Percent-encoded as UTF-8 so that non-ASCII city names fit in a header
                        // value, and a space becomes "+".
                        builder.addHeader("city-name", URLEncoder.encode(cityName, "utf-8"));
                    }
                    if (null != HDDeviceHelper.getDeviceUuid()) {
                        builder.addHeader("device-id", HDDeviceHelper.getDeviceUuid());
                    }
                    if (null != HDDeviceHelper.getDeviceSerial()) {
                        builder.addHeader("device-model", HDDeviceHelper.getDeviceSerial());
                    }
                    if (null != HDDeviceHelper.getAndroidId()) {
                        builder.addHeader("system-version", HDDeviceHelper.getAndroidId());
                    }
                    if (null != HDDeviceHelper.getPlaceholder()) {
                        builder.addHeader("system-ui-version", HDDeviceHelper.getPlaceholder());
                    }

                } catch (Exception e) {
                    // The exception is swallowed, so headers added before the failure stay and the
                    // later ones are skipped.
                    e.printStackTrace();
                }
            }
        });

        HDHttpConfig.getInstance().setiResponseFilter(new ActivityFilter() {
            @Override
            public boolean matches(Activity activity, Response<?> response) {
                // Only a 401 reply triggers any action, and every path through this method returns
                // false.
                if (response != null && response.code() == 401) {

                    //清除用户登录信息
                    try {
                        // When the login screen is already on top, nothing is cleared and no
                        // second login is started.
                        if (null != HDBaseApplication.getInstance().getTopActivity() &&
                                HDBaseApplication.getInstance().getTopActivity() instanceof MessageLoginActivity) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cached token is cleared before login starts, so the decorator stops
                    // sending Authorization from the next request on.
                    CacheValues.putString("JwtToken", null);
                    CacheValues.putBoolean("IsLogin", false);
                    //登录
                    AliyunHelper.getInstance().start(null == activity ? HDBaseApplication.getInstance().getTopActivity() : activity);


                }
                return false;
            }
        });
    }
}
