/*
 * Runs a one-tap phone-number login. startLogin checks the device environment with
 * PhoneNumberAuthHelper, a token is then requested on the auth page, a single AMap location fix is
 * taken, and the login RPC is called with the token. After that RPC succeeds, the user data is
 * cached, an optional interest update runs, the client is bound, and then the success toast and
 * callback follow. Failures fall back to MessageLoginActivity or, while retryEnabled holds, to
 * another token request. One shared instance keeps the activity, helper, location client and RPC
 * executors in fields, so startLogin must run before the later steps.
 */
package app.login;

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
import com.calvario.client.aliyun.AuthPageConfig;
import com.calvario.client.aliyun.BaseUIConfig;
import com.calvario.client.aliyun.Constant;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.model.LoginResult;
import com.calvario.client.model.SuccessResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.client.rpc.requestBody.BindClientRequest;
import com.calvario.client.rpc.requestBody.LoginRequest;
import com.calvario.client.rpc.requestBody.UpdateInterestRequest;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import app.sdk.ComponentLoader;
import retrofit2.Call;
import sdk.core.SdkCore;
import sdk.core.SdkLog;
import sdk.http.HttpConfig;
import app.security.DeviceInfo2;
import cache.CacheManager;
import cache.CacheValues;

public class LoginManager {

    public static final String TAG = "a";

    /**
     * Set by the token success callback or setTokenOf; the location listener reads it when it
     * starts the login RPC.
     */
    public String token;
    public TokenResultListener tokenListener;
    public TokenResultListener verifyListener;
    public PhoneNumberAuthHelper authHelper;
    /**
     * Set by startLogin; while true, startLogin returns at once. It is cleared on token success,
     * in openMessageLogin, and on a parse error in the environment check.
     */
    public boolean loginInProgress = false;
    /**
     * Starts true and is cleared only by a failed environment check or setRetryEnabled. Because
     * the instance is shared, a false value carries over to later logins.
     */
    public boolean retryEnabled = true;

    public ProgressDialog progressDialog;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LoginManager instance;
    /**
     * Set by startLogin. The location client, dialogs, toasts and the message-login intent all use
     * it.
     */
    public Activity activity;
    /**
     * Rebuilt by initLocationClient and nulled by stopLocating, so each fix runs on a fresh
     * client.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Created in initRpcExecutors. They run as a chain: login first, then the interest update when
     * guide data is cached, then client binding.
     */
    public RpcExcutor<LoginResult> loginRpc;
    public RpcExcutor<SuccessResult> bindClientRpc;
    public RpcExcutor<SuccessResult> updateInterestRpc;
    public LoginCallback logger;

    public AuthPageConfig authUi;

    /**
     * The first null check skips the lock once the instance exists; the second check, under the
     * class lock, stops two racing threads from each creating one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a single-shot, high-accuracy client that refuses mock locations and may use a cached
     * fix. It needs activity to be set, and it overwrites the field, so retryOrFallback calls
     * stopLocating first.
     */
    private void initLocationClient() {
        locationClient = new AMapLocationClient(activity.getApplicationContext());

        // 设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只定位一次
        locationOption.setOnceLocation(true);
        // 不允许模拟位置
        locationOption.setMockEnable(false);
        // 开启定位缓存
        locationOption.setLocationCacheEnable(true);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Last step of the RPC chain, reached whether client binding succeeded or failed. Toast errors
     * are swallowed so the logger callback still runs, and quitLoginPage is posted to the
     * activity's UI thread.
     */
    private void showLoginSuccess() {

        try {
            if (activity instanceof HDBaseActivity) {
                ((HDBaseActivity) activity).showToast("登录成功");
            } else {
                Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (LoginManager.getInstance().getLogger() != null) {
            LoginManager.getInstance().getLogger().onSuccess("oneClick");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authHelper.quitLoginPage();
            }
        });

    }

    /**
     * Creates the auth helper together with the listener that receives the result of
     * checkEnvAvailable(2). On failure, retries are disabled and message login opens without
     * one-tap. On success, control goes to retryOrFallback and from there to the token request.
     */
    public void checkEnvironment() {
        verifyListener = new TokenResultListener() {

            @Override
            public void onTokenFailed(String data) {
                // Cleared first so that later retryOrFallback calls, such as the one after a login
                // RPC error, open message login instead of requesting another token.
                retryEnabled = false;
                SdkLog.error(TAG, "checkEnvAvailable2：" + data);
                // 检测环境不可用，使用兜底方案
                openMessageLogin(false);
            }

            @Override
            public void onTokenSuccess(String data) {
                try {
                    TokenRet ret = JSON.parseObject(data, TokenRet.class);
                    // On code 600024 the login page is preloaded with a 5000 ms timeout. Every
                    // parsed success then goes on to retryOrFallback.
                    if ("600024".equals(ret.getCode())) {
                        // 预取号，加速授权页弹起
                        preloadLoginPage(5000);

                    }

                    retryOrFallback();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure only clears loginInProgress so that a later startLogin can
                    // begin again; no fallback page is opened on this path.
                    loginInProgress = false;
                }
            }
        };

        authHelper = PhoneNumberAuthHelper.getInstance(activity, verifyListener);
        authHelper.checkEnvAvailable(2);
    }

    /**
     * With retries on, the location client is discarded and rebuilt before a new 5000 ms token
     * request. With retries off, message login opens with one-tap not offered and the auth page
     * config is released.
     */
    public void retryOrFallback() {
        if (retryEnabled) {
            stopLocating();
            initLocationClient();
            requestLoginToken(5000);
        } else {
            openMessageLogin(false);
            authUi.release();
        }
    }

    /**
     * Configures the auth page, installs a fresh token listener, and asks the helper for a token
     * within timeout milliseconds. The listener's success path passes the token on to location and
     * then to the login RPC.
     */
    public void requestLoginToken(int timeout) {

        authUi.configAuthPage();
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String data) {
                dismissLoading();
                loginInProgress = false;
                try {
                    TokenRet ret = JSON.parseObject(data, TokenRet.class);
                    if ("600001".equals(ret.getCode())) {
                    }
                    // Only code 600000 stores the token and starts locating. Other success codes
                    // just clear the loading dialog and the in-progress flag.
                    if ("600000".equals(ret.getCode())) {
                        // 获取token成功
                        token = ret.getToken();
                        startLocatingAfter(token);
                        authUi.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String data) {
                SdkLog.error(TAG, "获取token失败：" + data);
                dismissLoading();
                TokenRet ret = null;
                try {
                    ret = JSON.parseObject(data, TokenRet.class);
                    // Code 700000 gets neither the toast nor the fallback page.
                    if (!"700000".equals(ret.getCode())) {
                        Toast.makeText(getActivityOf(LoginManager.this).getApplicationContext(),
                                "验证失败，为保证你的信息安全，请通过验证码方式进行登录", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // ret stays null when parsing threw, so message login with one-tap allowed
                    // still opens in that case.
                    if (ret == null || !TextUtils.equals(ret.getCode(), "700000")) {
                        openMessageLogin(true);
                    }
                }
                // Runs after the finally block on every failure, so the login page is quit and the
                // auth config released whatever the code was.
                getAuthHelperOf(LoginManager.this).quitLoginPage();
                getAuthUiOf(LoginManager.this).release();
            }
        };
        authHelper.setAuthListener(tokenListener);
        authHelper.getLoginToken(activity, timeout);
        // Both token callbacks dismiss this dialog.
        showLoading("正在唤起授权页");
    }

    /**
     * Order matters here. checkEnvironment creates authHelper, which BaseUIConfig.init then
     * receives. The RPC executors must exist before a token reaches the location listener.
     */
    public void startLogin(Activity activity) {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        this.activity = activity;
        checkEnvironment();
        authUi = BaseUIConfig.init(Constant.UI_TYPE.FULL_PORT, this.activity, authHelper);
        initRpcExecutors(this.activity);
    }

    /**
     * Releases the location client and closes the auth page if a helper exists; it does not clear
     * loginInProgress.
     */
    public void stopLogin() {
        stopLocating();
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }

    /**
     * Reuses one spinner dialog per manager and only updates its message. The dialog stays bound
     * to the activity it was first created with, and any errors while showing it are printed and
     * ignored.
     */
    public void showLoading(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }

            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both results are only logged. checkEnvironment calls retryOrFallback right after this call
     * returns, not from these callbacks.
     */
    public void preloadLoginPage(int timeout) {
        //此处设置超时时间
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String data) {
                // 此处为预取号成功回调，不需要可以不关注
                SdkLog.error(TAG, "预取号成功: " + data);
            }

            @Override
            public void onTokenFailed(String vendor, String data) {
                // 此处为预取号失败回调，可以不处理
                SdkLog.error(TAG, "预取号失败：, " + data);
            }
        });
    }

    public void startLocatingAfter(final String token){
        startLocating();
    }

    /**
     * Builds a client only when stopLocating has cleared the previous one; the fix arrives in
     * locationListener.
     */
    private void startLocating() {
        // 启动定位
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.startLocation();
    }

    /**
     * Stops and destroys the client and drops both references, so the next startLocating builds a
     * new one. Does nothing when no client exists.
     */
    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 使用高德定位SDK
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location does nothing at all. Every non-null result, whether in range, out of
            // range or failed, stops locating and starts the login RPC with the stored token.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // Only fixes with latitude strictly between 0 and 90 and longitude strictly
                    // between 0 and 180 are cached. For example, 31.2, 121.5 is saved, while
                    // -33.9, 151.2 or an exact 0 is not; login goes ahead either way.
                    if (!(amapLocation.getLatitude() > 0 && amapLocation.getLatitude() < 90
                            && amapLocation.getLongitude() > 0 && amapLocation.getLongitude() < 180)) {
                        stopLocating();
                        loginRpc.start(token);
                    } else {
                        //记录最后一次定位信息
                        JSONObject lastLocationInfo = new JSONObject();
                        lastLocationInfo.put("city", amapLocation.getCity());
                        lastLocationInfo.put("latitude", amapLocation.getLatitude());
                        lastLocationInfo.put("longitude", amapLocation.getLongitude());
                        lastLocationInfo.put("cityCode", amapLocation.getCityCode());
                        lastLocationInfo.put("locationType", amapLocation.getLocationType());
                        lastLocationInfo.put("time", amapLocation.getTime());
                        // The login success handler reads this entry back for its event log.
                        CacheManager.getInstance().put("lastLocationInfo", lastLocationInfo);
                        stopLocating();
                        loginRpc.start(token);
                    }
                } else {
                    stopLocating();
                    loginRpc.start(token);
                }
            }
        }
    };

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears loginInProgress first, so the flag is reset even when the page is already on top and
     * nothing opens. Otherwise it starts MessageLoginActivity for a result with request code 1002,
     * passing whether one-tap may be offered.
     */
    private void openMessageLogin(boolean canOneClick) {
        loginInProgress = false;
        if (isTopActivity(MessageLoginActivity.class.getSimpleName())) {
            return;
        }
        Intent intent = new Intent(activity, MessageLoginActivity.class);
        intent.putExtra("CanOneClick", canOneClick);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * 判断栈顶Activity
     */
    private boolean isTopActivity(String activityName) {
        // Checks only the first running task, and matches by substring, so any class name that
        // contains activityName counts. An empty task list makes get(0) throw.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String name = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return name.contains(activityName);
    }

    private void initRpcExecutors(final Activity context) {

        // Expects the access token as its first argument, which the location listener passes from
        // the token field.
        loginRpc = new RpcExcutor<LoginResult>(context, 0) {
            @Override
            public Call<LoginResult> excute(Object... args) {

                String cityId = HDDeviceHelper.getCityId();
                String traceId = HDDeviceHelper.getUserTraceId();
                final LoginRequest loginRequest = new LoginRequest();
                loginRequest.loginType = "2";
                loginRequest.channel = HDDeviceHelper.getChannelCode();
                loginRequest.traceId = traceId;
                // Integer.valueOf throws on a null or non-numeric city id.
                loginRequest.cityId = Integer.valueOf(cityId);
                loginRequest.accessToken = String.valueOf(args[0]);
                RpcApi rpcApi = ApiClient.createService(RpcApi.class);
                return rpcApi.login(loginRequest);
            }

            @Override
            public void onRpcFinish(LoginResult loginResult, Object... args) {
                // Exceptions while caching or logging are only printed, so the route to the next
                // RPC still runs.
                super.onRpcFinish(loginResult, args);
                try {
                    //一键登录成功后缓存用户信息
                    JSONObject userLoginInfo = new JSONObject();
                    userLoginInfo.put("id", loginResult.id);
                    userLoginInfo.put("userId", loginResult.userId);
                    userLoginInfo.put("token", loginResult.token);
                    userLoginInfo.put("customerName", loginResult.customerName);
                    userLoginInfo.put("mobile", loginResult.mobile);
                    userLoginInfo.put("gender", loginResult.gender);
                    userLoginInfo.put("courseQty", loginResult.courseQty);
                    userLoginInfo.put("personalStatus", loginResult.personalStatus);
                    userLoginInfo.put("traceId", loginResult.traceId);
                    userLoginInfo.put("imageUrl", loginResult.imageUrl);
                    userLoginInfo.put("loginExt", loginResult.loginExt);
                    // The login flag, the user object, the trace id and the JWT token are all
                    // cached before the HTTP config is built.
                    CacheValues.putBoolean("IsLogin", true);
                    CacheManager.getInstance().put("UserLoginInfo", userLoginInfo);
                    CacheValues.putString("UserTraceID", loginResult.traceId);
                    CacheValues.putString("JwtToken", loginResult.token);

                    HttpConfig.HttpConfigBuilder httpConfigBuilder = new HttpConfig.HttpConfigBuilder();

                    // 根据当前环境设置baseURL
                    if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
                        httpConfigBuilder.withBaseUrl("https://customer-dev.app.example/");
                    } else if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                        httpConfigBuilder.withBaseUrl("https://customer-qa.app.example/");
                    } else {
                        httpConfigBuilder.withBaseUrl("https://customer.app.example/");
                    }

                    // 从HDDeviceHelper获取必要的信息
                    httpConfigBuilder.withToken(HDDeviceHelper.getJwtToken());
                    httpConfigBuilder.withUserId(HDDeviceHelper.getUserId());
                    httpConfigBuilder.withCityId(HDDeviceHelper.getCityId());

                    httpConfigBuilder.build();

                    // With no cached location the event stays empty. fastjson's getDoubleValue
                    // then returns 0 and getString returns null, so the register log receives 0, 0
                    // and no city name.
                    JSONObject lastLocationInfo = CacheManager.getInstance().get("lastLocationInfo");
                    JSONObject customEvent = new JSONObject();
                    if (lastLocationInfo != null) {
                        customEvent.put("latitude",lastLocationInfo.getDoubleValue("latitude"));
                        customEvent.put("longitude",lastLocationInfo.getDoubleValue("longitude"));
                        customEvent.put("cityName",lastLocationInfo.getString("city"));
                    }
                    SLSLogManager.getInstance().log("log_in_success","event_log",customEvent);
                    ComponentLoader.getInstance().logRegister("authLogin",customEvent.getDoubleValue("latitude"),customEvent.getDoubleValue("longitude"),customEvent.getString("cityName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called outside the try block, so the interest and bind chain runs even when
                // caching failed.
                routeAfterLoginOf(LoginManager.this);
            }

            // A failed login hides the helper's loading state and goes through retryOrFallback, so
            // with retries on a fresh token is requested. The error message is toasted afterwards.
            @Override
            public void onRpcException(String type, String localizedMsg, String trackingId, Object... args) {
                super.onRpcException(type, localizedMsg, trackingId, args);
                getAuthHelperOf(LoginManager.this).hideLoginLoading();
                retryOrFallback();

                try {
                    if (getActivityOf(LoginManager.this) instanceof HDBaseActivity) {
                        ((HDBaseActivity) getActivityOf(LoginManager.this)).showToast(localizedMsg);
                    } else {
                        Toast.makeText(getActivityOf(LoginManager.this), localizedMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // Sends the client id, channel, trace id and city id with device type 1. The city id must
        // parse as an integer, as in the login request.
        bindClientRpc = new RpcExcutor<SuccessResult>(context, 0) {
            @Override
            public Call<SuccessResult> excute(Object... args) {

                String cityId = HDDeviceHelper.getCityId();
                String traceId = HDDeviceHelper.getUserTraceId();
                String clientId = HDDeviceHelper.getClientId();

                final BindClientRequest bindClientRequest = new BindClientRequest();
                bindClientRequest.channel = HDDeviceHelper.getChannelCode();
                bindClientRequest.cityId = Integer.valueOf(cityId);
                bindClientRequest.clientId = clientId;
                bindClientRequest.traceId = traceId;
                bindClientRequest.deviceType = 1;
                RpcApi rpcApi = ApiClient.createService(RpcApi.class);
                return rpcApi.loginBindClient(bindClientRequest);
            }

            // Success and failure both end in showLoginSuccess, so a failed bind does not stop the
            // login.
            @Override
            public void onRpcFinish(SuccessResult loginResult, Object... args) {
                super.onRpcFinish(loginResult, args);
                showLoginSuccessOf(LoginManager.this);
          
            }

            @Override
            public void onRpcException(String type, String localizedMsg, String trackingId, Object... args) {
                super.onRpcException(type, localizedMsg, trackingId, args);
                showLoginSuccessOf(LoginManager.this);

            }

        };
        // Builds the request from the cached guide selections; without them the request is sent
        // with its fields unset.
        updateInterestRpc = new RpcExcutor<SuccessResult>(context, 0) {
            @Override
            public Call<SuccessResult> excute(Object... args) {

                JSONObject object = CacheManager.getInstance().get("guide_select_user_info");
                UpdateInterestRequest updateInterestRequest = new UpdateInterestRequest();
                if (object != null) {
                    try {
                        updateInterestRequest.childBirthDay = object.getString("age");
                        JSONArray array = object.getJSONArray("typeList");
                        // Entries that are null or lack an id leave 0 at their index; for example,
                        // typeList [{id:3},{name:"x"}] gives [3, 0]. A missing or empty list
                        // leaves interestCategoryIds unassigned, and parse errors are printed
                        // while the request still goes out.
                        if (array != null && array.size() > 0) {
                            int[] interestList = new int[array.size()];
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject typeObject = array.getJSONObject(i);
                                if (typeObject != null && typeObject.containsKey("id")) {
                                    interestList[i] = typeObject.getIntValue("id");
                                }
                            }
                            updateInterestRequest.interestCategoryIds = interestList;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                RpcApi rpcApi = ApiClient.createService(RpcApi.class);
                return rpcApi.updateInterestInfo(updateInterestRequest);
            }

            // Either outcome moves on to client binding.
            @Override
            public void onRpcFinish(SuccessResult loginResult, Object... args) {
                super.onRpcFinish(loginResult, args);
                bindClientRpcOf(LoginManager.this).start();
            }

            @Override
            public void onRpcException(String type, String localizedMsg, String trackingId, Object... args) {
                super.onRpcException(type, localizedMsg, trackingId, args);
                bindClientRpcOf(LoginManager.this).start();

            }

        };

        // None of the three RPCs shows the executor's own progress dialog.
        loginRpc.setShowProgressDialog(false);
        bindClientRpc.setShowProgressDialog(false);
        updateInterestRpc.setShowProgressDialog(false);
    }


    /**
     * These static helpers take the manager as an explicit argument; each setter returns the value
     * it stored.
     */
    public static boolean setRetryEnabled(final LoginManager instance, final boolean value) {
        instance.retryEnabled = value;
        return value;
    }

    public static boolean setLoginInProgress(final LoginManager instance, final boolean value) {
        instance.loginInProgress = value;
        return value;
    }

    public static String setTokenOf(final LoginManager instance, final String value) {
        instance.token = value;
        return value;
    }

    private void saveCamouflageInfo() {
        SLSLogManager.getInstance().log("HD_SECURITY","camouflage_info",DeviceInfo2.buildDeviceJson());
    }

    /**
     * 登陆成功后路由操作
     */
    private void routeAfterLogin(){
        //是否需要进行采集用户信息.
        JSONObject userInfo=CacheManager.getInstance().get("guide_select_user_info");
        // The cached guide data decides the route. With none, the flow goes straight to client
        // binding; otherwise the interest update runs first and then binds.
        if(userInfo==null){
            //如果没有需要采集的数据.则正常登录流程
            bindClientRpc.start();
        }else{
            //通知服务端用户的兴趣.
            updateInterestRpc.start();
        }
    }

    public LoginCallback getLogger() {
        return logger;
    }

    public void setLogger(final LoginCallback value) {
        logger = value;
    }

    /**
     * The anonymous RPC executors and token listeners pass LoginManager.this to these static
     * helpers to reach its fields and private methods.
     */
    public static RpcExcutor bindClientRpcOf(final LoginManager instance) {
        return instance.bindClientRpc;
    }

    public static void stopLocatingOf(final LoginManager instance) {
        instance.stopLocating();
    }

    public static RpcExcutor loginRpcOf(final LoginManager instance) {
        return instance.loginRpc;
    }

    public static String tokenOf(final LoginManager instance) {
        return instance.token;
    }

    public static AuthPageConfig getAuthUiOf(final LoginManager instance) {
        return instance.authUi;
    }

    public static String getTag() {
        return TAG;
    }

    public static PhoneNumberAuthHelper getAuthHelperOf(final LoginManager instance) {
        return instance.authHelper;
    }

    public static void routeAfterLoginOf(final LoginManager instance) {
        instance.routeAfterLogin();
    }

    public static void showLoginSuccessOf(final LoginManager instance) {
        instance.showLoginSuccess();
    }

    public static Activity getActivityOf(final LoginManager instance) {
        return instance.activity;
    }

    public static void openMessageLoginOf(final LoginManager instance, final boolean value) {
        instance.openMessageLogin(value);
    }

}
