/*
 * Drives an SMS-code login screen: the user enters a phone number, requests a verification code,
 * enters it and agrees to the terms before logging in. Sending the code runs captchaExecutor,
 * whose success marks codeSent and starts a 60-second resend countdown. Logging in first takes one
 * location fix, caches it when usable, then runs loginExecutor. Its success stores the user data
 * and login flags in the cache, rebuilds the HTTP config and continues with updateInterestExecutor
 * (only when guide selections are cached), followed by bindClientExecutor. Whether binding
 * finishes or fails, the screen reports success through AliyunHelper, sets RESULT_OK and finishes.
 */
package com.calvario.client.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.ComponentLoader;
import app.security.DeviceInfo2;
import app.ui.span.ColorClickableSpan;
import app.web.WebNavigator;
import cache.CacheManager;
import cache.CacheValues;
import sdk.core.SdkCore;
import sdk.http.HttpConfig;
import statusbar.StatusBarUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.client.R;
import com.calvario.client.aliyun.AliyunHelper;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.manager.HDListenerManager;
import com.calvario.client.model.LoginResult;
import com.calvario.client.model.SuccessResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.client.rpc.requestBody.BindClientRequest;
import com.calvario.client.rpc.requestBody.LoginRequest;
import com.calvario.client.rpc.requestBody.UpdateInterestRequest;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.tim.manager.HDTencentImManager;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import retrofit2.Call;

/**
 * Acts as the click listener for its own views and as the AMap location listener, so onClick and
 * onLocationChanged both run on this instance.
 */
public class MessageLoginActivity extends HDBaseActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Boolean intent extra read in onCreate, defaulting to false; when true the other-login entry
     * is shown, and tapping it just finishes this screen.
     */
    public static final String ONE_CLICK_EXTRA = "CanOneClick";
    public static final int REQUEST_CODE = 10002;

    /**
     * 定位客户端
     */
    public AMapLocationClient locationClient = null;

    /**
     * 定位参数
     */
    public AMapLocationClientOption locationOption = null;

    /**
     * 已获取验证码
     */
    public boolean codeSent;
    /**
     * 是否可以直接在页面里唤起一键登录
     */
    public boolean canOneClick;

    /**
     * 倒计时计时器
     */
    public CountDownTimer countDownTimer;

    /**
     * 手机号，验证码
     */
    public String phone, verifyCode;

    /**
     * 获取验证码
     */
    public TextView sendCodeView;

    /**
     * 手机号输入框
     */
    public EditText phoneNumberView;

    /**
     * 验证码输入框
     */
    public EditText verifyCodeView;

    /**
     * 登录
     */
    public Button loginButton;

    /**
     * 免密登录
     */
    public TextView otherLoginView;

    /**
     * 清空手机号
     */
    public ImageView clearPhoneView;

    /**
     * 清空验证码
     */
    public ImageView clearVerifyView;

    /**
     * 下面协议与隐私
     */
    public CheckBox agreementCheckBox;

    /**
     * 请求验证码
     */
    public RpcExcutor<SuccessResult> captchaExecutor;

    /**
     * 登录
     */
    public RpcExcutor<LoginResult> loginExecutor;

    /**
     * Always the last request of the login chain: both its finish and its exception callbacks
     * dismiss the progress dialog and call onLoginSuccess.
     */
    public RpcExcutor<SuccessResult> bindClientExecutor;
    /**
     * Sends the cached guide selections; whether it finishes or fails it then starts
     * bindClientExecutor, so a failed interest update never stops the login.
     */
    public RpcExcutor<SuccessResult> updateInterestExecutor;

    /**
     * Cancels the timer and drops it so startCountDown builds a fresh one next time; onDestroy
     * calls it so no tick touches the views after the screen is gone.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Creates a new AMap client for a single high-accuracy fix, refusing mock locations and
     * allowing the location cache; the result arrives in onLocationChanged on this activity.
     * Called from onCreate and again from startLocating after stopLocating has released the
     * client.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        locationOption.setOnceLocation(true);
        //不允许模拟位置
        locationOption.setMockEnable(false);
        //使用定位缓存
        locationOption.setLocationCacheEnable(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
    }

    /**
     * Styles the agreement sentence by character index: characters 0–6 get a plain colour, 7–16 a
     * clickable span opening the user agreement page and 17–21 one opening the privacy policy
     * page, both through WebNavigator. The offsets are tied to this literal text, so rewording it
     * means moving them too.
     */
    private void initAgreementText() {
        TextView agreementTextView = findViewById(R.id.agreement_view);
        SpannableString spans = new SpannableString("我已阅读并同意示例教育网用户协议、隐私政策。");
        spans.setSpan(new ForegroundColorSpan(Color.parseColor("#2D3F50")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new ColorClickableSpan(Color.parseColor("#02C5F5")) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                WebNavigator.getInstance().openUrl(MessageLoginActivity.this, "https://www.app.example/userPolicy.html", false);
            }
        }, 7, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spans.setSpan(new ColorClickableSpan(Color.parseColor("#02C5F5")) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                WebNavigator.getInstance().openUrl(MessageLoginActivity.this, "https://www.app.example/privacyPolicy.html", false);
            }
        }, 17, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        agreementTextView.setText(spans);
        // LinkMovementMethod is what makes the clickable spans react to taps; without it the text
        // only shows the colours.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The listener is registered before checking the box so the initial check restyles the login
     * button, since CompoundButton only notifies when the state changes. It must run after
     * phoneNumberView, verifyCodeView and loginButton are found, because updateLoginButton reads
     * them.
     */
    private void initCheckBox() {
        agreementCheckBox = findViewById(R.id.check_state_view);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshLoginButton(MessageLoginActivity.this);
            }
        });
        agreementCheckBox.setChecked(true);
    }

    /**
     * Each input shows its clear icon only while it holds text: gaining focus shows it if
     * non-empty, losing focus hides it, and every text change rechecks emptiness and restyles the
     * login button. Tapping a clear icon sets empty text, which hides the icon again through the
     * watcher.
     */
    private void initInputListeners() {
        phoneNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(getPhoneNumberView(MessageLoginActivity.this).getText().toString())) {
                        getClearPhoneView(MessageLoginActivity.this).setVisibility(View.GONE);
                    } else {
                        getClearPhoneView(MessageLoginActivity.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    getClearPhoneView(MessageLoginActivity.this).setVisibility(View.GONE);
                }
            }
        });
        phoneNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(getPhoneNumberView(MessageLoginActivity.this).getText().toString())) {
                    getClearPhoneView(MessageLoginActivity.this).setVisibility(View.GONE);
                } else {
                    getClearPhoneView(MessageLoginActivity.this).setVisibility(View.VISIBLE);
                }
                refreshLoginButton(MessageLoginActivity.this);
            }
        });

        verifyCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(getVerifyCodeView(MessageLoginActivity.this).getText().toString())) {
                        getClearVerifyView(MessageLoginActivity.this).setVisibility(View.GONE);
                    } else {
                        getClearVerifyView(MessageLoginActivity.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    getClearVerifyView(MessageLoginActivity.this).setVisibility(View.GONE);
                }
            }
        });
        verifyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(getVerifyCodeView(MessageLoginActivity.this).getText().toString())) {
                    getClearVerifyView(MessageLoginActivity.this).setVisibility(View.GONE);
                } else {
                    getClearVerifyView(MessageLoginActivity.this).setVisibility(View.VISIBLE);
                }
                refreshLoginButton(MessageLoginActivity.this);
            }
        });
    }

    /**
     * Only swaps the button's background and text colour to signal that phone, code and agreement
     * are all present; it does not disable the button, so onClick repeats these checks and adds
     * the length and codeSent rules.
     */
    private void updateLoginButton() {

        String phone = phoneNumberView.getText().toString();
        String verify = verifyCodeView.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verify) || !agreementCheckBox.isChecked()) {
            loginButton.setBackgroundResource(R.drawable.hd_message_login_btn_unable);
            loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            loginButton.setBackgroundResource(R.drawable.hd_message_login_btn_normal);
            loginButton.setTextColor(Color.parseColor("#02C5F5"));
        }
    }

    /**
     * Builds the request executors; in each, excute turns its params into a Retrofit call while
     * the finish and exception callbacks move the login flow on.
     */
    private void initRpcExecutors() {
        captchaExecutor = new RpcExcutor<SuccessResult>(this, 0) {
            @Override
            public void onRpcFinish(SuccessResult successResult, Object... others) {
                super.onRpcFinish(successResult, others);
                getVerifyCodeView(MessageLoginActivity.this).requestFocus();
                // codeSent gates the login tap; only this callback sets it and it is set to true
                // only, so after one successful request later logins skip that check.
                setCodeSent(MessageLoginActivity.this, true);
                triggerCountDown(MessageLoginActivity.this);
            }

            @Override
            public Call<SuccessResult> excute(Object... params) {
                // params[0] is the phone number that onClick passes after its checks.
                return ApiClient.createService(RpcApi.class).getCaptcha(String.valueOf(params[0]));
            }


            @Override
            public void onRpcException(String bizCode, String msg, String requestTag, Object... others) {
                super.onRpcException(bizCode, msg, requestTag, others);
                // A failed request only shows the server message; no countdown starts, so the user
                // can ask again straight away.
                MessageLoginActivity.this.showToast(msg);
            }
        };

        loginExecutor = new RpcExcutor<LoginResult>(this, 0) {
            @Override
            public void onRpcFinish(LoginResult result, Object... others) {
                super.onRpcFinish(result, others);
                // Caches the login result: a JSON copy of the user fields under UserLoginInfo,
                // plus the login flag, trace id and JWT token as separate values.
                JSONObject userInfo = new JSONObject();
                userInfo.put("id", result.id);
                userInfo.put("userId", result.userId);
                userInfo.put("token", result.token);
                userInfo.put("customerName", result.customerName);
                userInfo.put("mobile", result.mobile);
                userInfo.put("gender", result.gender);
                userInfo.put("courseQty", result.courseQty);
                userInfo.put("personalStatus", result.personalStatus);
                userInfo.put("traceId", result.traceId);
                userInfo.put("imageUrl", result.imageUrl);
                userInfo.put("loginExt", result.loginExt);
                CacheValues.putBoolean("IsLogin", true);
                CacheManager.getInstance().put("UserLoginInfo", userInfo);
                CacheValues.putString("UserTraceID", result.traceId);
                CacheValues.putString("JwtToken", result.token);
                try {
                    // Picks the API base URL by the SDK environment type (DEV, QA, anything else
                    // production) and rebuilds the HTTP config with the token, user id and city id
                    // read through HDDeviceHelper after the cache writes above.
                    HttpConfig.HttpConfigBuilder httpConfig = new HttpConfig.HttpConfigBuilder();
                    if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
                        httpConfig
                                .withBaseUrl("https://api-dev.app.example/");
                    } else if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                        httpConfig
                                .withBaseUrl("https://api-qa.app.example/");
                    } else {
                        httpConfig
                                .withBaseUrl("https://api.app.example/");
                    }
                    httpConfig.withToken(HDDeviceHelper.getJwtToken());
                    httpConfig.withUserId(HDDeviceHelper.getUserId());
                    httpConfig.withCityId(HDDeviceHelper.getCityId());
                    httpConfig.build();
                    // onLocationChanged writes lastLocationInfo just before this request when the
                    // fix was usable; otherwise it may hold an earlier fix or be absent, and then
                    // param stays empty, so the register log gets 0.0 coordinates and a null city
                    // name.
                    JSONObject locationInfo = CacheManager.getInstance().get("lastLocationInfo");
                    JSONObject param = new JSONObject();
                    if (locationInfo != null) {
                        param.put("latitude", locationInfo.getDoubleValue("latitude"));
                        param.put("longitude", locationInfo.getDoubleValue("longitude"));
                        param.put("cityName", locationInfo.getString("city"));
                    }
                    HDListenerManager.getInstance().notifyLogin();
                    SLSLogManager.getInstance().log("log_in_success", "event_log", param);
                    ComponentLoader.getInstance().logRegister("smsLogin", param.getDoubleValue("latitude"), param.getDoubleValue("longitude"), param.getString("cityName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As after a one-click login (AliyunHelper), IM logs in as the user.
                HDTencentImManager.getInstance().login(result.userId);
                // Hands off to startBindOrUpdate; the progress dialog stays up until
                // bindClientExecutor ends.
                continueLoginFlow(MessageLoginActivity.this);
            }

            @Override
            public Call<LoginResult> excute(Object... params) {

                // Integer.valueOf below throws NumberFormatException when the city id is null or
                // not a whole number, so a numeric city id must be stored before login.
                String cityId = HDDeviceHelper.getCityId();
                String traceId = HDDeviceHelper.getUserTraceId();

                LoginRequest request = new LoginRequest();
                request.loginType = "1";
                request.channel = HDDeviceHelper.getChannelCode();
                request.traceId = traceId;
                request.cityId = Integer.valueOf(cityId);
                // params are (phone, verifyCode) as passed from onLocationChanged.
                request.mobile = String.valueOf(params[0]);
                request.captcha = String.valueOf(params[1]);

                return ApiClient.createService(RpcApi.class).login(request);
            }

            @Override
            public void onRpcException(String bizCode, String msg, String requestTag, Object... others) {
                super.onRpcException(bizCode, msg, requestTag, others);
                // The dialog shown by the login tap is dismissed here because this executor's own
                // dialog is turned off below.
                MessageLoginActivity.this.dismissProgressDialog();
                MessageLoginActivity.this.showToast(msg);
            }
        };


        bindClientExecutor = new RpcExcutor<SuccessResult>(this, 0) {
            @Override
            public void onRpcFinish(SuccessResult result, Object... others) {
                super.onRpcFinish(result, others);
                MessageLoginActivity.this.dismissProgressDialog();
                notifyLoginSuccess(MessageLoginActivity.this);
            }

            @Override
            public Call<SuccessResult> excute(Object... params) {
                String cityId = HDDeviceHelper.getCityId();
                String traceId = HDDeviceHelper.getUserTraceId();
                String clientId = HDDeviceHelper.getClientId();

                BindClientRequest request = new BindClientRequest();
                request.channel = HDDeviceHelper.getChannelCode();
                request.cityId = Integer.valueOf(cityId);
                request.clientId = clientId;
                request.traceId = traceId;
                request.deviceType = 1;

                return ApiClient.createService(RpcApi.class).loginBindClient(request);
            }

            @Override
            public void onRpcException(String bizCode, String msg, String requestTag, Object... others) {
                super.onRpcException(bizCode, msg, requestTag, others);
                MessageLoginActivity.this.dismissProgressDialog();
                // A bind failure still ends as a successful login, because the user data and token
                // were already cached by the login step.
                notifyLoginSuccess(MessageLoginActivity.this);
            }
        };

        updateInterestExecutor = new RpcExcutor<SuccessResult>(this, 0) {
            @Override
            public void onRpcFinish(SuccessResult result, Object... others) {
                super.onRpcFinish(result, others);
                getBindClientExecutor(MessageLoginActivity.this).start();
            }

            @Override
            public Call<SuccessResult> excute(Object... params) {
                // Builds the request from cached guide selections: age becomes childBirthDay, and
                // each typeList entry's id fills the same index of interestCategoryIds, so
                // [{id:3},{},{id:7}] gives [3, 0, 7]. Parsing errors are printed and the request
                // is sent with whatever was set before them.
                JSONObject selectUserInfo = CacheManager.getInstance().get("guide_select_user_info");
                UpdateInterestRequest request = new UpdateInterestRequest();
                if (selectUserInfo != null) {
                    try {
                        request.childBirthDay = selectUserInfo.getString("age");
                        JSONArray typeList = selectUserInfo.getJSONArray("typeList");
                        if (typeList != null && typeList.size() > 0) {
                            int[] ids = new int[typeList.size()];
                            for (int i = 0; i < typeList.size(); i++) {
                                JSONObject typeJson = typeList.getJSONObject(i);
                                if (typeJson != null && typeJson.containsKey("id")) {
                                    ids[i] = typeJson.getIntValue("id");
                                }
                            }
                            request.interestCategoryIds = ids;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ApiClient.createService(RpcApi.class).updateInterestInfo(request);
            }

            @Override
            public void onRpcException(String bizCode, String msg, String requestTag, Object... others) {
                super.onRpcException(bizCode, msg, requestTag, others);
                getBindClientExecutor(MessageLoginActivity.this).start();
            }
        };

        // The captcha executor keeps its default dialog behaviour; the login chain manages a
        // single dialog itself, shown in onClick and dismissed on login failure or when binding
        // ends.
        loginExecutor.setShowProgressDialog(false);
        bindClientExecutor.setShowProgressDialog(false);
        updateInterestExecutor.setShowProgressDialog(false);
    }

    /**
     * The login listener is optional. Login is stopped and RESULT_OK set before finish so the
     * launching activity sees the result.
     */
    private void onLoginSuccess() {
        showToast("登录成功");
        if (AliyunHelper.getInstance().getLoginListener() != null) {
            AliyunHelper.getInstance().getLoginListener().onSuccess("message", -1, null, null);
        }
        AliyunHelper.getInstance().quitLoginPage();
        setResult(RESULT_OK);
        finish();
    }

    private void reportSecurityInfo() {
        SLSLogManager.getInstance().log("HD_SECURITY", "camouflage_info", DeviceInfo2.buildDeviceJson());
    }

    /**
     * Chooses the step after login from the cached guide selections: with none it binds the client
     * directly; with some it updates interests first, and that executor starts the bind when it
     * ends.
     */
    private void startBindOrUpdate() {
        JSONObject selectUserInfo = CacheManager.getInstance().get("guide_select_user_info");
        if (selectUserInfo == null) {
            getBindClientExecutor(this).start();
        } else {
            updateInterestExecutor.start();
        }
    }

    /**
     * Rebuilds the client when an earlier login attempt released it, so each tap on login gets its
     * own single fix.
     */
    private void startLocating() {
        if (locationClient == null) {
            initLocation();
        }
        locationClient.startLocation();
    }

    /**
     * Reuses one 60 000 ms timer ticking every second. onTick rounds up, so 59 400 ms left shows
     * 60s and 400 ms shows 1s, and the send view stays unclickable until onFinish restores it.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int seconds = (int) Math.ceil(millisUntilFinished / 1000f);
                    getSendCodeView(MessageLoginActivity.this).setText("重新获取(" + seconds + "s)");
                    getSendCodeView(MessageLoginActivity.this).setTextColor(Color.parseColor("#8C96A3"));
                    getSendCodeView(MessageLoginActivity.this).setClickable(false);
                }

                @Override
                public void onFinish() {
                    getSendCodeView(MessageLoginActivity.this).setText("重新获取");
                    getSendCodeView(MessageLoginActivity.this).setTextColor(Color.parseColor("#02C5F5"));
                    getSendCodeView(MessageLoginActivity.this).setClickable(true);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Stops and destroys the client and nulls both fields, which is what makes startLocating build
     * a new one; a second call does nothing because the client is already null.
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
     * Each non-null result releases the client and then sends the login request. A fix without an
     * error code and inside the checked range is first cached as lastLocationInfo; an error code
     * or an out-of-range fix skips the caching. The range accepts only latitudes strictly between
     * 0 and 90 and longitudes strictly between 0 and 180, so 31.2, 121.5 is cached but 40.7, -74.0
     * is not.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (amapLocation.getLatitude() > 0 && amapLocation.getLatitude() < 90 && amapLocation.getLongitude() > 0 && amapLocation.getLongitude() < 180) {

                    JSONObject locationInfo = new JSONObject();
                    locationInfo.put("city", amapLocation.getCity());
                    locationInfo.put("latitude", amapLocation.getLatitude());
                    locationInfo.put("longitude", amapLocation.getLongitude());
                    locationInfo.put("cityCode", amapLocation.getCityCode());
                    locationInfo.put("locationType", amapLocation.getLocationType());
                    locationInfo.put("time", amapLocation.getTime());
                    CacheManager.getInstance().put("lastLocationInfo", locationInfo);
                    stopLocating();
                    loginExecutor.start(phone, verifyCode);
                } else {
                    stopLocating();
                    loginExecutor.start(phone, verifyCode);
                }
            } else {
                stopLocating();
                loginExecutor.start(phone, verifyCode);
            }
        }
    }

    /**
     * Back and other-login taps simply finish the screen; the send-code and login cases validate
     * input before starting their requests.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back_view: {
                finish();
            }
            break;
            case R.id.send_vertify_code: {
                SLSLogManager.getInstance().log("get_ver_code", "event_log", null);
                // phone is kept in the field; the length check rejects only input shorter than 11
                // characters, so longer input passes.
                phone = phoneNumberView.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请先输入手机号");
                    return;
                }
                if (phone.length() < 11) {
                    showToast("手机号格式错误，请重新输入");
                    return;
                }
                captchaExecutor.start(phone);
            }
            break;
            case R.id.clear_phone_view: {
                getPhoneNumberView(MessageLoginActivity.this).setText("");
            }
            break;
            case R.id.clear_verify_view: {
                getVerifyCodeView(MessageLoginActivity.this).setText("");
            }
            break;
            case R.id.login_view: {
                SLSLogManager.getInstance().log("manual_log_in", "event_log", null);
                // Checks run in order and stop at the first failure with a toast: phone present
                // and at least 11 characters, a code already sent, code present and at least 4
                // characters, agreement ticked. phone and verifyCode are kept in fields because
                // onLocationChanged sends the request later.
                phone = phoneNumberView.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请先输入手机号");
                    return;
                }

                if (phone.length() < 11) {
                    showToast("手机号格式错误，请重新输入");
                    return;
                }

                if (!codeSent) {
                    showToast("请先获取验证码");
                    return;
                }

                verifyCode = verifyCodeView.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请先输入验证码");
                    return;
                }

                if (verifyCode.length() < 4) {
                    showToast("验证码错误，请重新输入");
                    return;
                }

                if (!agreementCheckBox.isChecked()) {
                    showToast("请先阅读并勾选同意相关协议");
                    return;
                }
                // The dialog stays up through locating, login and binding; only the login
                // exception or the bind callbacks dismiss it.
                showProgressDialog(null);
                startLocating();
            }
            break;
            case R.id.other_login: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_login);
        StatusBarUtil.setTransparentStatusBar(this);
        setPage("manual_log_in");
        // Views are found before the init steps, because the checkbox, the input listeners and the
        // login-button styling all read them.
        sendCodeView = findViewById(R.id.send_vertify_code);
        phoneNumberView = findViewById(R.id.phone_number_view);
        verifyCodeView = findViewById(R.id.verify_code_number_view);
        loginButton = findViewById(R.id.login_view);
        otherLoginView = findViewById(R.id.other_login);
        clearPhoneView = findViewById(R.id.clear_phone_view);
        clearVerifyView = findViewById(R.id.clear_verify_view);
        // Only these three views are registered with this listener here.
        clearPhoneView.setOnClickListener(this);
        clearVerifyView.setOnClickListener(this);
        otherLoginView.setOnClickListener(this);
        canOneClick = getIntent().getBooleanExtra(ONE_CLICK_EXTRA, false);
        if (canOneClick) {
            otherLoginView.setVisibility(View.VISIBLE);
        } else {
            otherLoginView.setVisibility(View.GONE);
        }
        initAgreementText();
        initCheckBox();
        initInputListeners();
        initRpcExecutors();
        initLocation();
        phoneNumberView.setFocusable(true);
        phoneNumberView.setFocusableInTouchMode(true);
        phoneNumberView.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Releases the location client and cancels the countdown before the base teardown so
        // neither keeps running after the screen is gone.
        stopLocating();
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * These static accessors let the anonymous listeners and executors reach this activity's
     * fields and private steps by passing MessageLoginActivity.this; each one reads a field or
     * delegates to the instance method.
     */
    public static boolean setCodeSent(MessageLoginActivity activity, boolean isCodeSent) {
        activity.codeSent = isCodeSent;
        return isCodeSent;
    }

    public static void refreshLoginButton(MessageLoginActivity activity) {
        activity.updateLoginButton();
    }

    public static EditText getPhoneNumberView(MessageLoginActivity activity) {
        return activity.phoneNumberView;
    }

    public static TextView getSendCodeView(MessageLoginActivity activity) {
        return activity.sendCodeView;
    }

    public static ImageView getClearPhoneView(MessageLoginActivity activity) {
        return activity.clearPhoneView;
    }

    public static EditText getVerifyCodeView(MessageLoginActivity activity) {
        return activity.verifyCodeView;
    }

    public static ImageView getClearVerifyView(MessageLoginActivity activity) {
        return activity.clearVerifyView;
    }

    public static void triggerCountDown(MessageLoginActivity activity) {
        activity.startCountDown();
    }

    /**
     * Steps of the login chain: continueLoginFlow runs after login succeeds, notifyLoginSuccess
     * when binding ends, and getBindClientExecutor is used by the interest-update callbacks.
     */
    public static void continueLoginFlow(MessageLoginActivity activity) {
        activity.startBindOrUpdate();
    }

    public static void notifyLoginSuccess(MessageLoginActivity activity) {
        activity.onLoginSuccess();
    }

    public static RpcExcutor<SuccessResult> getBindClientExecutor(MessageLoginActivity activity) {
        return activity.bindClientExecutor;
    }
}
