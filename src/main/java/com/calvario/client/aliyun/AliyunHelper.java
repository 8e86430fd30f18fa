/*
 * Drives a one-tap phone-number login through the auth SDK. The flow runs start, then sdkInit,
 * then the environment-check listener, then startAuth and getLoginToken. A token then triggers a
 * single location fix, and the location listener sends loginRpc. A successful login caches the
 * user and rebuilds the HTTP config, then postGuideInfo chains updateInterestRpc or bindRpc, and
 * both end in loginSuccess. Failures at the environment or token stage open MessageLoginActivity
 * instead. State shared across these callbacks lives in instance fields: mActivity, token, the VIP
 * toast fields, and isStarting, which stops start from running twice.
 */
package com.calvario.client.aliyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.env.EnvHelper;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.manager.HDListenerManager;
import com.calvario.client.model.LoginResult;
import com.calvario.client.model.SuccessResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.client.rpc.requestBody.BindClientRequest;
import com.calvario.client.rpc.requestBody.LoginRequest;
import com.calvario.client.rpc.requestBody.SetVipReadRequest;
import com.calvario.client.rpc.requestBody.UpdateInterestRequest;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.http.HDHttpConfig;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.security.HDSecurityManager;
import com.calvario.sdk.tim.manager.HDTencentImManager;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.List;

import retrofit2.Call;

/**
 * Each step's callback starts the next one, so the methods below only work in the order the flow
 * calls them. Every step reads mActivity, which start must have set first.
 */
public class AliyunHelper {
    public static final String TAG = AliyunHelper.class.getSimpleName();

    public PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    public ProgressDialog mProgressDialog;
    public Activity mActivity;
    public TokenResultListener mTokenResultListener;
    public TokenResultListener mCheckListener;
    public HDOnLoginListener loginListener;

    /**
     * Starts true and is set false only when the environment check fails. Nothing in this class
     * sets it back, so later startAuth calls on this singleton go straight to the SMS fallback.
     */
    public boolean sdkAvailable = true;
    public AuthPageConfig mUIConfig;
    public RpcExcutor<LoginResult> loginRpc;
    public RpcExcutor<SuccessResult> bindRpc;
    public RpcExcutor<SuccessResult> updateInterestRpc;
    public RpcExcutor<SuccessResult> setVipReadRpc;
    /**
     * Set from a token result with code 600000 and read by the location listener, which hands it
     * to loginRpc as objs[0].
     */
    public String token;
    //声明AMapLocationClient类对象,一定要声明为全局
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Set by start and cleared by a token success, by toMessageLogin, or when the
     * environment-check result cannot be parsed. While it is true, start returns at once.
     */
    public boolean isStarting = false;

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    public static volatile AliyunHelper instance;

    public static AliyunHelper getInstance() {
        if (instance == null) {
            synchronized (AliyunHelper.class) {
                if (instance == null) {
                    instance = new AliyunHelper();
                }
            }
        }
        return instance;
    }

    public HDOnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(HDOnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Builds a new client for each attempt, set for one high-accuracy fix with caching on. It
     * needs mActivity to be set. startAuth calls it right after stopLocation, and startLocation
     * calls it lazily when the client is null.
     */
    private void initAMapClient() {
        //初始化AMapLocationClient,传入context
        mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //单次定位
        mLocationOption.setOnceLocation(true);
        // Mock locations are accepted only when EnvHelper.isLcationMock returns true.
        mLocationOption.setMockEnable(EnvHelper.isLcationMock());
        mLocationOption.setLocationCacheEnable(true);
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(locationListener);
    }

    /**
     * sdkInit must run before BaseUIConfig.init, because it creates the mPhoneNumberAuthHelper
     * that init receives. The executors are rebuilt around the new activity on every start.
     */
    public void start(Activity activity) {
        if (isStarting) {
            return;
        }
        isStarting = true;
        this.mActivity = activity;
        sdkInit();
        mUIConfig = BaseUIConfig.init(Constant.UI_TYPE.FULL_PORT, mActivity, mPhoneNumberAuthHelper);
        initRpc(mActivity);
    }

    /**
     * Creates the four request executors, all bound to the given activity. Their callbacks chain
     * into one another: login, then the optional interest update, then the client bind, then
     * loginSuccess.
     */
    private void initRpc(Activity activity) {
        loginRpc = new RpcExcutor<LoginResult>(activity, 0) {//登陆
            @Override
            public Call<LoginResult> excute(Object... objs) {
                // Cached login info is cleared at the start of every attempt, whatever the outcome
                // turns out to be.
                HDDeviceHelper.clearLoginInfo();
                String cityId = HDDeviceHelper.getCityId();
                String traceId = HDDeviceHelper.getUserTraceId();
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.loginType = "2";
                loginRequest.channel = HDDeviceHelper.getChannelCode();
                loginRequest.traceId = traceId;
                // Integer.valueOf throws NumberFormatException when getCityId returns null or text
                // that is not a number.
                loginRequest.cityId = Integer.valueOf(cityId);
                // A null token becomes the text "null" here, because String.valueOf is called on
                // an Object.
                loginRequest.accessToken = String.valueOf(objs[0]);
                return ApiClient.createService(RpcApi.class).login(loginRequest);
            }

            @Override
            public void onRpcException(String errorCode, String message, String errorlogid, Object... objs) {
                super.onRpcException(errorCode, message, errorlogid, objs);
                // On failure the loading state is dropped and startAuth runs again. That reopens
                // the auth page with a fresh location client, or falls back to SMS login once the
                // SDK has been marked unavailable.
                mPhoneNumberAuthHelper.hideLoginLoading();
                startAuth();
                try {
                    if (mActivity instanceof HDBaseActivity) {
                        ((HDBaseActivity) mActivity).showToast(message);
                    } else {
                        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRpcFinish(LoginResult loginResult, Object... objs) {
                super.onRpcFinish(loginResult, objs);
                try {
                    // A snapshot of the login result, stored whole under "UserLoginInfo" next to
                    // the separate flag, trace id and token caches below.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", loginResult.id);
                    jsonObject.put("userId", loginResult.userId);
                    jsonObject.put("token", loginResult.token);
                    jsonObject.put("customerName", loginResult.customerName);
                    jsonObject.put("mobile", loginResult.mobile);
                    jsonObject.put("gender", loginResult.gender);
                    jsonObject.put("courseQty", loginResult.courseQty);
                    jsonObject.put("personalStatus", loginResult.personalStatus);
                    jsonObject.put("traceId", loginResult.traceId);
                    jsonObject.put("imageUrl", loginResult.imageUrl);
                    jsonObject.put("loginExt", loginResult.loginExt);

                    CacheHelper.setBooleanCache("IsLogin", true);
                    CacheSdk.getInstance().saveCache("UserLoginInfo", jsonObject);
                    CacheHelper.setStringCache("UserTraceID", loginResult.traceId);
                    CacheHelper.setStringCache("JwtToken", loginResult.token);
                    // Kept in fields so that loginSuccess can pass them to the listener later. A
                    // value of 1 also marks the VIP notice as read on the server.
                    showVip=loginResult.receiveChangeToVipToast;
                    imgUrl=loginResult.vipToastUrl;
                    gotoUrl=loginResult.vipToastRedirectUrl;

                    if(showVip==1){
                        setVipReadRpc.start();
                    }

                    // The base URLs are picked by environment type: DEV, QA, or anything else.
                    // Token, user id and city are read from HDDeviceHelper after the cache writes
                    // above.
                    HDHttpConfig.Builder builder = new HDHttpConfig.Builder();
                    if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
                        builder.setIP("https://customer-dev.app.example/");
                        builder.setBaseUrl("https://customer-dev.app.example/");
                        builder.setBaasUrl("https://baas-dev.app.example/");

                    } else if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                        builder.setIP("https://customer-qa.app.example/");
                        builder.setBaseUrl("https://customer-qa.app.example/");
                        builder.setBaasUrl("https://baas-qa.app.example/");

                    } else {
                        builder.setIP("https://customer.app.example/");
                        builder.setBaseUrl("https://customer.app.example/");
                        builder.setBaasUrl("https://baas.app.example/");
                    }
                    builder.setToken(HDDeviceHelper.getJwtToken());
                    builder.setUserId(HDDeviceHelper.getUserId());
                    builder.setCityId(HDDeviceHelper.getCityId());
                    builder.build();

                    // This is the fix that locationListener cached. When it is missing, extraMap
                    // stays empty, so GDTRegister gets 0 for latitude and longitude and null for
                    // the city name.
                    JSONObject locationInfo = CacheSdk.getInstance().getCache("lastLocationInfo");
                    JSONObject extraMap = new JSONObject();
                    if (locationInfo != null) {
                        extraMap.put("latitude", locationInfo.getDoubleValue("latitude"));
                        extraMap.put("longitude", locationInfo.getDoubleValue("longitude"));
                        extraMap.put("cityName", locationInfo.getString("city"));
                    }
                    HDListenerManager.getInstance().notifyLogin();
                    SLSLogManager.getInstance().log("log_in_success", "event_log", extraMap);
                    HDWechatManager.getInstance().GDTRegister("authLogin", extraMap.getDoubleValue("latitude"), extraMap.getDoubleValue("longitude"), extraMap.getString("cityName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These lines sit outside the try, so the IM login and the guide/bind chain still
                // run if caching or config building threw.
                HDTencentImManager.getInstance().login(loginResult.userId);
                AliyunHelper.this.postGuideInfo();
            }
        };

        // Both outcomes call loginSuccess, so a failed bind never blocks the login from
        // completing.
        bindRpc = new RpcExcutor<SuccessResult>(activity, 0) {//绑定id
            @Override
            public Call<SuccessResult> excute(Object... objs) {
                String cityId = HDDeviceHelper.getCityId();
                String traceId = HDDeviceHelper.getUserTraceId();
                String clientId = HDDeviceHelper.getClientId();

                BindClientRequest bindClientRequest = new BindClientRequest();
                bindClientRequest.channel = HDDeviceHelper.getChannelCode();
                bindClientRequest.cityId = Integer.valueOf(cityId);
                bindClientRequest.clientId = clientId;
                bindClientRequest.traceId = traceId;
                bindClientRequest.deviceType = 1;
                return ApiClient.createService(RpcApi.class).loginBindClient(bindClientRequest);
            }

            @Override
            public void onRpcException(String errorCode, String message, String errorlogid, Object... objs) {
                super.onRpcException(errorCode, message, errorlogid, objs);
                AliyunHelper.this.loginSuccess();
            }

            @Override
            public void onRpcFinish(SuccessResult successResult, Object... objs) {
                super.onRpcFinish(successResult, objs);
                AliyunHelper.this.loginSuccess();
            }
        };

        // Sends the choices stored under "guide_select_user_info". Each field whose key is missing
        // is left unset, and gender is sent only when it is above 0.
        updateInterestRpc = new RpcExcutor<SuccessResult>(activity, 0) {
            @Override
            public Call<SuccessResult> excute(Object... objs) {
                JSONObject cacheObj = CacheSdk.getInstance().getCache("guide_select_user_info");
                UpdateInterestRequest updateInterestRequest = new UpdateInterestRequest();

                try {
                    if (cacheObj != null) {
                        if (cacheObj.containsKey("childBirthDay"))
                            updateInterestRequest.childBirthDay = cacheObj.getString("childBirthDay");
                        if (cacheObj.containsKey("name"))
                            updateInterestRequest.name = cacheObj.getString("name");

                        // A key that is present with a null value makes getInteger unbox null.
                        // That throws here, and the catch below turns it into a partly filled
                        // request.
                        int gender = cacheObj.containsKey("gender") ? cacheObj.getInteger("gender") : 0;
                        if (gender > 0) {
                            updateInterestRequest.gender = gender;
                        }
                        JSONArray interestTypeList = cacheObj.getJSONArray("typeList");

                        if (interestTypeList != null && interestTypeList.size() > 0) {
                            // Items without an id keep 0 in their slot. For example, typeList
                            // [{id:3},{},{id:7}] gives [3,0,7].
                            int[] arr = new int[interestTypeList.size()];
                            for (int i = 0; i < interestTypeList.size(); i++) {
                                JSONObject item = interestTypeList.getJSONObject(i);
                                if (item != null && item.containsKey("id")) {
                                    arr[i] = item.getIntValue("id");
                                }
                            }
                            updateInterestRequest.interestCategoryIds = arr;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ApiClient.createService(RpcApi.class).updateInterestInfo(updateInterestRequest);
            }

            @Override
            public void onRpcException(String errorCode, String message, String errorlogid, Object... objs) {
                super.onRpcException(errorCode, message, errorlogid, objs);
                // A failed update still moves on to the bind, so the login chain continues.
                AliyunHelper.this.bindRpc.start();
            }

            @Override
            public void onRpcFinish(SuccessResult successResult, Object... objs) {
                super.onRpcFinish(successResult, objs);
                try {
                    // The cache is cleared only on success, so a later postGuideInfo call will try
                    // the update again after a failure.
                    CacheSdk.getInstance().clearCache("guide_select_user_info");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AliyunHelper.this.bindRpc.start();
            }
        };

        // Started only from loginRpc when showVip is 1. Its result does not affect the rest of the
        // flow.
        setVipReadRpc = new RpcExcutor<SuccessResult>(activity, 0) {
            @Override
            public Call<SuccessResult> excute(Object... objs) {
                return ApiClient.createService(RpcApi.class).setVipRead(new SetVipReadRequest());
            }

            @Override
            public void onRpcException(String errorCode, String message, String errorlogid, Object... objs) {
                super.onRpcException(errorCode, message, errorlogid, objs);
            }

            @Override
            public void onRpcFinish(SuccessResult successResult, Object... objs) {
                super.onRpcFinish(successResult, objs);
            }
        };


        loginRpc.setShowProgressDialog(false);
        bindRpc.setShowProgressDialog(false);
        updateInterestRpc.setShowProgressDialog(false);
        setVipReadRpc.setShowProgressDialog(false);
    }

    /**
     * The listener registered here receives the environment-check result. Code 600024 first asks
     * for a 5000 ms prefetch, and every parsed success calls startAuth. A failure disables the SDK
     * path and opens SMS login with CanOneClick false.
     */
    public void sdkInit() {
        mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
                    if ("600024".equals(tokenRet.getCode())) {
                        AliyunHelper.this.accelerateLoginPage(5000);
                    }
                    startAuth();
                } catch (Exception e) {
                    e.printStackTrace();
                    AliyunHelper.this.isStarting = false;
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                sdkAvailable = false;
                HDLog.e(TAG, "checkEnvAvailable2：" + ret);
                toMessageLogin(false, "sdkInit onTokenFailed " + (ret == null ? "" : ret));
            }
        };
        //获取sdk对象，首先检测环境，然后登陆
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, mCheckListener);
        // The result arrives asynchronously through mCheckListener, which drives the rest of the
        // flow.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);//检测环境
    }

    /**
     * stopLocation runs before initAMapClient so that each attempt gets its own client. The auth
     * page gets a 5000 ms token timeout.
     */
    public void startAuth() {
        if (sdkAvailable) {
            stopLocation();
            initAMapClient();
            getLoginToken(5000);
        } else {
            toMessageLogin(false, "start auth");
            mUIConfig.release();
        }
    }

    /**
     * 预取号，可在SDK环境监测成功后执行,提升一键登录速度
     */
    public void accelerateLoginPage(int timeOut) {
        // The prefetch result is only logged and never changes the flow.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                HDLog.e(TAG, "预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(final String vendor, String ret) {
                HDLog.e(TAG, "预取号失败：, " + ret);
            }
        });

    }

    /**
     * 获取登录的token
     */
    public void getLoginToken(int timeOut) {
        // The auth page is configured and the listener replaced on every call. The loading dialog
        // shows after the request is issued, and both callbacks hide it.
        mUIConfig.configAuthPage();
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                //点击登录按钮后拉起授权页成功透出响应
                hideLoadingDialog();
                isStarting = false;
                try {
                    TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
                    // Only code 600000 carries a token. Any other success code just hides the
                    // dialog and clears isStarting, leaving the auth page as it is.
                    if ("600000".equals(tokenRet.getCode())) {
                        token = tokenRet.getToken();
                        // Login does not happen here. It waits for the location fix started by
                        // getResultWithToken.
                        getResultWithToken(token);
                        mUIConfig.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String ret) {
                HDLog.e(TAG, "获取token失败：" + ret);
                hideLoadingDialog();
                // Declared outside the try so that finally can inspect it. If parsing throws or
                // yields null, no toast is shown, tokenRet stays null, and finally takes the
                // fallback branch.
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(ret, TokenRet.class);
                    if (!"700000".equals(tokenRet.getCode())) {
                        Toast.makeText(mActivity.getApplicationContext(), "验证失败，为保证你的信息安全，请通过验证码方式进行登录",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 700000: 用户取消登录
                    if (tokenRet != null && TextUtils.equals(tokenRet.getCode(), "700000")) {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mUIConfig.release();
                    } else {
                        // Every code other than 700000, and any unparsable result, opens SMS login
                        // with CanOneClick true. Both branches close the auth page and release the
                        // UI config.
                        toMessageLogin(true, "getLoginToken onTokenFailed " + (ret == null ? "" : ret));
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mUIConfig.release();
                    }
                }
            }
        };
        //设置监听
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        //获取token
        mPhoneNumberAuthHelper.getLoginToken(mActivity, timeOut);
        showLoadingDialog("正在唤起授权页");
    }

    /**
     * Holds -1 until a login result sets it, and is read by loginSuccess together with imgUrl and
     * gotoUrl.
     */
    public int showVip=-1;
    public String imgUrl;
    public String gotoUrl;
    /**
     * The last step of both bind outcomes. It shows a toast, reports "oneClick" plus the VIP
     * fields to the registered listener, and posts the closing of the auth page to mActivity's UI
     * thread.
     */
    private void loginSuccess() {
        try {
            if (mActivity instanceof HDBaseActivity) {
                ((HDBaseActivity) mActivity).showToast("登录成功");
            } else {
                Toast.makeText(mActivity, "登录成功", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(AliyunHelper.getInstance().getLoginListener()!=null) {
            AliyunHelper.getInstance().getLoginListener().onSuccess("oneClick",showVip,imgUrl,gotoUrl);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoneNumberAuthHelper.quitLoginPage();
            }
        });
    }

    /**
     * 拿到token后先定位，定位结束后再登录
     */
    public void getResultWithToken(String authResult) {
        // The token was already stored in the token field, which the location listener reads once
        // the fix arrives. The login request is sent from there.
        startLocation();
    }

    /**
     * 显示登陆中 dialog
     */
    public void showLoadingDialog(String msg) {
        try {
            // The dialog is reused only while it belongs to the current mActivity. After start
            // receives a new activity, a new dialog is built.
            if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != mActivity) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.setOwnerActivity(mActivity);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏登陆中 dialog
     */
    public void hideLoadingDialog() {
        // Does nothing if no dialog was ever created.
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
        }
    }

    /**
     * 关闭页面
     */
    public void quitLoginPage() {
        // Tears down the location client, then closes the auth page if the SDK object exists.
        stopLocation();
        if (this.mPhoneNumberAuthHelper != null) {
            this.mPhoneNumberAuthHelper.quitLoginPage();
        }
    }

    /**
     * Compares only the single top task, and uses a substring test. Any top activity whose class
     * name contains cmdName counts as a match.
     */
    private boolean isTopActivity(String cmdName) {
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo cinfo = runningTaskInfo.get(0);
        String name = cinfo.topActivity.getClassName();

        if (name.contains(cmdName)) {
            return true;
        }
        return false;
    }

    /**
     * isStarting is cleared before the early return, so start can run again even when the SMS page
     * is already showing. Each launch logs its reason and uses request code 1002.
     */
    private void toMessageLogin(boolean isStart, String reason) {
        isStarting = false;
        if (isTopActivity(MessageLoginActivity.class.getSimpleName()))
            return;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", reason);
        SLSLogManager.getInstance().log("he_message_login", "event_log", jsonObject);

        Intent loginIntent = new Intent(mActivity, MessageLoginActivity.class);
        loginIntent.putExtra("CanOneClick", isStart);
        mActivity.startActivityForResult(loginIntent, 1002);
    }

    //定位

    private void startLocation() {
        // The client is null here if startAuth never built one, or if stopLocation has already
        // released it.
        if (mLocationClient == null) {
            initAMapClient();
        }
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Nulls both fields so that the next attempt builds a new client. Repeat calls do nothing.
     */
    private void stopLocation() {
        //销毁定位客户端，同时销毁本地定位服务。
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Every non-null result stops location and sends loginRpc, so login goes ahead whether the fix
     * succeeds, fails or falls outside the range. Only an in-range fix is cached. A null result
     * does nothing.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {

                //解析定位结果
                int errorCode = aMapLocation.getErrorCode();
                if (errorCode == 0) {
                    // Latitude must lie strictly between 0 and 90, and longitude strictly between
                    // 0 and 180. For example, 31.2 and 121.5 pass and get cached, while latitude 0
                    // or longitude -73.9 skip the cache.
                    if (aMapLocation.getLatitude() <= 0 || aMapLocation.getLatitude() >= 90 || aMapLocation.getLongitude() <= 0 || aMapLocation.getLongitude() >= 180) {
                        stopLocation();
                        loginRpc.start(token);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        String city = aMapLocation.getCity();
                        // The district is used when the fix reports an empty city.
                        if (TextUtils.isEmpty(city)) {
                            city = aMapLocation.getDistrict();
                        }
                        jsonObject.put("city", city);
                        jsonObject.put("latitude", aMapLocation.getLatitude());
                        jsonObject.put("longitude", aMapLocation.getLongitude());
                        jsonObject.put("cityCode", aMapLocation.getCityCode());
                        jsonObject.put("locationType", aMapLocation.getLocationType());
                        jsonObject.put("time", aMapLocation.getTime());

                        // loginRpc.onRpcFinish reads this entry to add coordinates and a city name
                        // to its event log.
                        CacheSdk.getInstance().saveCache("lastLocationInfo", jsonObject);
                        stopLocation();
                        loginRpc.start(token);
                    }
                } else {
                    //定位失败
                    stopLocation();
                    loginRpc.start(token);
                }
            }
        }
    };

    private void postCamouflageInfo() {
        // Sends HDSecurityManager.getInfo to the log manager under the camouflage event and log
        // names.
        SLSLogManager.getInstance().log("CAMOUFLAGE_INFO", "camouflage_log", HDSecurityManager.getInfo());
    }

    /**
     * With no stored guide choices, the flow goes straight to the client bind. Otherwise it sends
     * the interest update first, which then chains to the bind.
     */
    private void postGuideInfo() {
        if (CacheSdk.getInstance().getCache("guide_select_user_info") == null) {
            bindRpc.start();
        } else {
            updateInterestRpc.start();
        }
    }
}
