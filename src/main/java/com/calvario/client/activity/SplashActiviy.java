/*
 * Runs the launch screen. After an optional permission prompt and runtime permission requests, it
 * takes one location fix and then chains four server calls: city lookup, audit check, update check
 * and banner fetch. The audit, update and banner calls start the next step from both their success
 * and failure callbacks, while a failed city lookup ends in an exit dialog. The banner step
 * decides whether an advert image is cached, and scheduleEnter then opens the guide page, the
 * advert screen or the home screen. Fields carry state between callbacks: cityId flows from the
 * city call to the update call, and startTime sets the splash delay.
 */
package com.calvario.client.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import lib.kit.env.ApplicationHolder;
import app.sdk.ComponentLoader;
import app.dialog.PermissionDialog;
import lib.main.client.event.tracker.EventTracker;
import app.lifecycle.ExitHelper;
import app.util.PermissionCallback;
import app.util.PermissionHelper;
import app.manager.UpdateManager;
import app.download.UpdateCallback;
import sdk.core.SdkLog;
import app.util2.NetworkUtils;
import app.util2.PermissionUtils;
import cache.CacheManager;
import cache.CacheValues;
import statusbar.StatusBarUtil;
import app.weex.WeexManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.client.R;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.model.AppVersion;
import com.calvario.client.model.AuditAppResult;
import com.calvario.client.model.BannerResult;
import com.calvario.client.model.CityResult;
import com.calvario.client.model.UpdateResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AMapLocationListener so that the single location fix requested in startLocation
 * arrives in onLocationChanged, which starts the server call chain.
 */
public class SplashActiviy extends HDBaseActivity implements AMapLocationListener {

    public static final String TAG = SplashActiviy.class.getSimpleName();
    public CountDownTimer countDownTimer;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * The four executors are created together in initRpcExecutors and start one another from their
     * callbacks, so all of them must exist before the first one runs.
     */
    public RpcExcutor<BannerResult> bannerExecutor;
    public RpcExcutor<UpdateResult> updateExecutor;
    public RpcExcutor<CityResult> cityExecutor;
    /**
     * Wall-clock time in milliseconds, set when the permission requests begin; scheduleEnter
     * measures the splash delay from it.
     */
    public long startTime;
    /**
     * Pending task and timer that open the next page later; onDestroy cancels them through
     * cancelTimer.
     */
    public TimerTask timerTask;
    public Timer timer;
    /**
     * City id returned by the city lookup; the audit callbacks pass it to the update check as its
     * first parameter.
     */
    public String cityId;
    public RpcExcutor<AuditAppResult> auditExecutor;
    public PermissionDialog permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setTransparentStatusBar(this);

        setPageName("loading_page");
        initWeexOptions();
        EventTracker.getInstance().track("app_launch", "event_log", null);
        // The flag is false only until the first launch stores it, so the activation event and
        // logStartApp run once per install, as long as the cache survives.
        if (!CacheValues.getBoolean("firstOpen")) {
            CacheValues.putBoolean("firstOpen", true);
            EventTracker.getInstance().track("app_activate", "event_log", null);
            // 激活
            ComponentLoader.getInstance().logStartApp();
        }
        // Executors and the location client are built before checkPermissionPage, because its path
        // can reach startLocation and the executor chain.
        initRpcExecutors();
        initLocationClient();
        checkPermissionPage();
        printScreenSize();
    }

    // 传递给 weex 页面使用的环境参数
    private void initWeexOptions() {
        try {
            // The status bar height is converted from real pixels to weex units against a
            // 750-unit-wide viewport. A failure here is only printed, and launch continues.
            ApplicationHolder.addOption("statusBarHeight", String.valueOf(WXViewUtils.getWeexPxByReal(StatusBarUtil.getStatusBarHeight(this), 750)));
            ApplicationHolder.addOption("hdchannel", HDDeviceHelper.getChannelCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printScreenSize() {
        // Writes the screen size in pixels to standard output only; nothing else reads these
        // values.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        //获取屏幕的宽度
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        System.out.println("screenWidth:" + screenWidth);
        System.out.println("screenHeight:" + screenHeight);
    }

    private void initRpcExecutors() {
        // The update check receives the city id as params[0] from the audit step, and every
        // outcome leads on to the banner fetch.
        updateExecutor = new RpcExcutor<UpdateResult>(this, 0) {
            @Override
            public Call<UpdateResult> excute(Object... params) {
                String appVersion = HDDeviceHelper.getAppVersion();
                String version = HDDeviceHelper.getWeexVersion();
                String channelCode = HDDeviceHelper.getChannelCode();
                String deviceId = HDDeviceHelper.getDeviceUuid();
                // userId stays 0 when the stored id is empty or not a number, and 0 selects the
                // no-login endpoint below.
                long userId = 0;
                try {
                    if (!TextUtils.isEmpty(HDDeviceHelper.getUserId())) {
                        userId = Long.valueOf(HDDeviceHelper.getUserId());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (userId == 0) {
                    // The city id is turned into text with String.valueOf. Both endpoints receive
                    // the same fixed leading arguments 2 and 1.
                    return ApiClient.create(RpcApi.class).checkUpdateNoLogin(2, 1, channelCode, String.valueOf(params[0]), appVersion, version, deviceId);
                } else {
                    return ApiClient.create(RpcApi.class).checkUpdate(2, 1, channelCode, String.valueOf(params[0]), appVersion, version, deviceId, userId);
                }
            }

            @Override
            public void onRpcFinish(UpdateResult result, Object... data) {
                super.onRpcFinish(result, data);

                // Each DTO is copied in its own try block. A null DTO leaves its fields at their
                // defaults, and checkUpdate still receives the partly filled object.
                final AppVersion appVersion = new AppVersion();
                try {
                    appVersion.updateType = result.checkAppVersionResultDto.updateType;
                    appVersion.url = result.checkAppVersionResultDto.downloadPath;
                    appVersion.tips = result.checkAppVersionResultDto.info;
                    appVersion.latestVersion = result.checkAppVersionResultDto.newestVersionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    appVersion.weexConfigUrl = result.checkWeexVersionResultDto.downloadPath;
                    appVersion.weexConfigVersion = result.checkWeexVersionResultDto.newestVersionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // UpdateManager decides what to show. Every callback except onUpdateAccepted and
                // onUpdateStarted continues to the banner fetch, so the splash advances only after
                // the update flow has finished, been declined or was not needed.
                UpdateManager.getInstance(SplashActiviy.this.getApplicationContext()).checkUpdate(SplashActiviy.this, appVersion, new UpdateCallback() {
                    @Override
                    public void onUpdateAccepted() {
                        JSONObject json = new JSONObject();
                        // The whole AppVersion object is stored under latestVersion, not only its
                        // version string.
                        json.put("latestVersion", appVersion);
                        EventTracker.getInstance().track("update_version", "event_log", json);
                    }

                    @Override
                    public void onUpdateStarted() {

                    }

                    @Override
                    public void onUpdateFinished() {
                        bannerExecutor.start();
                    }

                    @Override
                    public void onUpdateDeclined() {
                        JSONObject json = new JSONObject();
                        json.put("latestVersion", appVersion);
                        EventTracker.getInstance().track("quit_update", "event_log", json);

                        bannerExecutor.start();
                    }

                    @Override
                    public void onNoUpdate() {
                        bannerExecutor.start();
                    }
                });
            }

            @Override
            public void onRpcException(String errorCode, String errorMsg, String cause, Object... data) {
                super.onRpcException(errorCode, errorMsg, cause, data);
                SdkLog.error(TAG, "onRpcException");
                // A failed update check does not block launch; it skips straight to the banner
                // fetch.
                bannerExecutor.start();
            }
        };

        // The banner fetch is the last call in the chain, and both of its outcomes end in
        // scheduleEnter.
        bannerExecutor = new RpcExcutor<BannerResult>(this, 0) {
            @Override
            public Call<BannerResult> excute(Object... params) {
                // Reads the city id from HDDeviceHelper, not from the cityId field filled by the
                // city lookup.
                String cityId = HDDeviceHelper.getCityId();
                return ApiClient.create(RpcApi.class).getBanners(cityId, 1, 0);

            }

            @Override
            public void onRpcFinish(BannerResult result, Object... data) {
                super.onRpcFinish(result, data);
                // Only the first banner is used, and only when it exists and has a non-empty image
                // URI; enterNextPage later treats a cached AdvertImageUrl as the signal to show
                // the advert screen.
                if (result != null && result.bannersDisplayDto != null && result.bannersDisplayDto.size() > 0
                        && result.bannersDisplayDto.get(0) != null && !TextUtils.isEmpty(result.bannersDisplayDto.get(0).imageUri)) {
                    CacheValues.putString("AdvertImageId", String.valueOf(result.bannersDisplayDto.get(0).id));
                    CacheValues.putString("AdvertImageUrl", result.bannersDisplayDto.get(0).imageUri);
                    CacheValues.putString("AdvertRedirectUrl", result.bannersDisplayDto.get(0).redirectUri);
                } else {
                    // Clearing all three keys stops an advert cached on an earlier launch from
                    // being shown when the server now returns none.
                    CacheManager.getInstance().remove("AdvertImageId");
                    CacheManager.getInstance().remove("AdvertImageUrl");
                    CacheManager.getInstance().remove("AdvertRedirectUrl");
                }
                scheduleEnter();
            }

            @Override
            public void onRpcException(String errorCode, String errorMsg, String cause, Object... data) {
                super.onRpcException(errorCode, errorMsg, cause, data);
                // On failure, the advert keys keep whatever an earlier launch cached.
                scheduleEnter();
            }
        };

        // Expects params in the order city name, latitude and longitude in millionths of a degree,
        // as passed from onLocationChanged.
        cityExecutor = new RpcExcutor<CityResult>(this, 0) {
            @Override
            public Call<CityResult> excute(Object... params) {
                String appVersion = HDDeviceHelper.getAppVersion();
                String chanId = HDDeviceHelper.getChannelCode();
                // Latitude and longitude go through String.valueOf and then Integer.valueOf. For
                // example, the Integer 31230400 becomes the text 31230400 and then becomes an
                // Integer again.
                return ApiClient.create(RpcApi.class).getCity(String.valueOf(params[0]), Integer.valueOf(String.valueOf(params[1])), Integer.valueOf(String.valueOf(params[2])), appVersion, "Android", chanId);
            }

            @Override
            public void onRpcFinish(final CityResult result, Object... data) {
                super.onRpcFinish(result, data);
                JSONObject cityObj = new JSONObject();
                cityObj.put("cityId", result.cityId);
                cityObj.put("cityName", result.cityName);
                // Stored in the field so the audit callbacks can forward it to the update check.
                cityId = result.cityId;
                // The city id and name are cached as one JSON object under LOCATION_CITY_KEY.
                CacheManager.getInstance().put("LOCATION_CITY_KEY", cityObj);
                auditExecutor.start();
            }

            @Override
            public void onRpcException(String errorCode, String errorMsg, String cause, Object... data) {
                super.onRpcException(errorCode, errorMsg, cause, data);
                // An unsupported or failed city lookup stops the chain: the dialog shows the
                // server message, or a default text when that message is empty, and its only
                // button exits the app.
                SplashActiviy.this.showAlertDialog(TextUtils.isEmpty(errorMsg) ? "你当前所在的城市尚未开通业务，敬请期待！" : errorMsg, null, "好的", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //程序退出
                        SplashActiviy.this.hideAlertDialog();
                        ExitHelper.exitApp();
                    }
                }, null, true, false);
            }
        };

        // The audit result only sets a session value on the application. Success and failure both
        // continue to the update check with the current cityId.
        auditExecutor = new RpcExcutor<AuditAppResult>(this, 0) {
            @Override
            public Call<AuditAppResult> excute(Object... params) {
                String appVersion = HDDeviceHelper.getAppVersion();
                String chanId = HDDeviceHelper.getChannelCode();
                return ApiClient.create(RpcApi.class).checkAuditApp(appVersion, "Android", chanId);
            }

            @Override
            public void onRpcFinish(final AuditAppResult auditAppResult, Object... data) {
                super.onRpcFinish(auditAppResult, data);
                if (auditAppResult != null) {
                    HDBaseApplication.getInstance().setSessionValue(auditAppResult.result);
                }
                // cityId is the value saved by the city lookup, which always runs before this
                // executor in the chain.
                updateExecutor.start(cityId);
            }

            @Override
            public void onRpcException(String errorCode, String errorMsg, String cause, Object... data) {
                super.onRpcException(errorCode, errorMsg, cause, data);
                updateExecutor.start(cityId);
            }
        };
        // Progress dialogs are turned off for all four calls, so the splash layout stays visible
        // while the chain runs.
        bannerExecutor.setShowProgressDialog(false);
        updateExecutor.setShowProgressDialog(false);
        cityExecutor.setShowProgressDialog(false);
        auditExecutor.setShowProgressDialog(false);
    }

    private void initLocationClient() {
        //初始化
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        //开启缓存机制
        locationOption.setLocationCacheEnable(true);
        //设置定位超时时间
        locationOption.setHttpTimeOut(4000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位回调
        locationClient.setLocationListener(this);
    }

    private void checkPermissionPage() {
        // The key includes the app version, so the permission prompt appears again after an app
        // version change. Once the key is true, permissions are requested directly.
        if (!CacheValues.getBoolean("PermissionPage" + HDDeviceHelper.getAppVersion())) {
            permissionDialog = new PermissionDialog(this);
            permissionDialog.setListener(new DialogActionListener());
            permissionDialog.show();
        } else {
            requestPermissionsAndLocate();
        }
    }

    private void requestPermissionsAndLocate() {
        // The splash delay is measured from this point, so time the user spends on the prompt
        // dialog is not counted.
        startTime = System.currentTimeMillis();
        // Location permission is requested only after storage permission succeeds. Only the inner
        // success continues to the network check and location fix.
        PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
            @Override
            public void onSuccess() {
                PermissionHelper.requestLocationPermission(SplashActiviy.this, new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        checkNetworkAndLocate();
                    }
                });
            }
        });
    }

    private void checkNetworkAndLocate() {
        // Without a network, locating is deferred to a countdown instead of being started and
        // failing at once.
        if (NetworkUtils.isNetworkAvailable(this)) {
            startLocation();
        } else {
            startNetworkCountDown();
        }
    }

    //开启定位
    private void startLocation() {
        // stopLocation destroys and nulls the client after a fix, so a later retry, such as one
        // from the settings screen, builds a new one.
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.startLocation();
    }

    // 等待网络可用后再定位，超时后仍然尝试定位
    private void startNetworkCountDown() {
        // The timer runs 3000 ms with a tick each 1000 ms. Each tick locates as soon as the
        // network is up, and onFinish locates anyway when time runs out.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        if (NetworkUtils.isNetworkAvailable(SplashActiviy.this)) {
                            // Cancelling before locating stops onFinish from starting a second
                            // location request.
                            cancelCountDownTimer();
                            startLocation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    cancelCountDownTimer();
                    startLocation();
                }
            };
        }
        countDownTimer.start();
    }

    private void stopLocation() {
        //停止定位
        if (locationClient != null) {
            // The client is stopped, destroyed and nulled together, so startLocation knows it must
            // rebuild it.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix is ignored, which leaves the splash waiting.
        if (amapLocation != null) {
            // 定位成功回调信息，设置相关消息
            if (amapLocation.getErrorCode() == 0) {
                // Only strictly positive latitude below 90 and longitude below 180 are accepted.
                // For example, 31.23 and 121.47 pass, while a fix at 0.0 or with a negative
                // coordinate shows the failure dialog.
                if (amapLocation.getLatitude() > 0.0d && amapLocation.getLatitude() < 90.0d && amapLocation.getLongitude() > 0.0d && amapLocation.getLongitude() < 180.0d) {
                    // 缓存上次成功信息
                    JSONObject lastLocationInfo = new JSONObject();
                    lastLocationInfo.put("city", amapLocation.getCity());
                    lastLocationInfo.put("latitude", amapLocation.getLatitude());
                    lastLocationInfo.put("longitude", amapLocation.getLongitude());
                    lastLocationInfo.put("cityCode", amapLocation.getCityCode());
                    lastLocationInfo.put("locationType", amapLocation.getLocationType());
                    lastLocationInfo.put("time", amapLocation.getTime());
                    // 缓存数据
                    CacheManager.getInstance().put("lastLocationInfo", lastLocationInfo);
                    CacheValues.putString("cityID", amapLocation.getCityCode());
                    CacheValues.putString("CityName", amapLocation.getCity());
                    //关闭定位
                    stopLocation();
                    // Coordinates are sent as millionths of a degree. For example, 31.23 becomes
                    // 31230000. The largest value, 180 × 1e6, still fits in an int.
                    cityExecutor.start(amapLocation.getCity(),
                            (int) (amapLocation.getLatitude() * 1e6),
                            (int) (amapLocation.getLongitude() * 1e6));
                } else {
                    showLocationFailedDialog();
                }
            } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION) {
                // The firstNetwork flag allows one silent retry on a connection failure across the
                // life of the cache. Later connection failures are tracked and shown in a dialog.
                if (!CacheValues.getBoolean("firstNetwork")) {
                    CacheValues.putBoolean("firstNetwork", true);
                    startLocation();
                    return;
                }
                try {
                    JSONObject data = new JSONObject();
                    data.put("errorCode", amapLocation.getErrorCode());
                    data.put("errorInfo", amapLocation.getErrorInfo());
                    EventTracker.getInstance().track("splash_location_log", "android_client", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The settings button opens the permission settings with code
                // PERMISSION_CODE_THREE, and onActivityResult retries locating on return. The
                // later button exits the app.
                showAlertDialog("",
                        getResources().getString(R.string.no_network_tip),
                        getResources().getString(R.string.set_permission),
                        getResources().getString(R.string.later),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionUtils.openPermissionSettings(SplashActiviy.this, PERMISSION_CODE_THREE);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExitHelper.exitApp();
                            }
                        }, true, false);
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                try {
                    // Any other error code is logged and tracked with its error info, then handled
                    // like an out-of-range fix.
                    SdkLog.error(TAG, "errorCode:" + amapLocation.getErrorCode());
                    SdkLog.error(TAG, amapLocation.getErrorInfo());
                    JSONObject data = new JSONObject();
                    data.put("errorCode", amapLocation.getErrorCode());
                    data.put("errorInfo", amapLocation.getErrorInfo());
                    EventTracker.getInstance().track("splash_location_log", "android_client", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showLocationFailedDialog();
            }
        }
    }

    private void showLocationFailedDialog() {
        // The dialog has a single button. It hides the dialog and opens the permission settings
        // under PERMISSION_CODE_THREE, and onActivityResult then requests location permission
        // again.
        showAlertDialog("糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！",
                null,
                "检查授权",
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAlertDialog();
                        PermissionUtils.openPermissionSettings(SplashActiviy.this, PERMISSION_CODE_THREE);
                    }
                }, null,
                true, false);
    }

    //后面进入系统
    private void scheduleEnter() {
        // The delay is the time left until 2500 ms. With 1200 ms elapsed, the next page opens
        // about 1300 ms later. At 500 ms or less, or 2500 ms or more, it opens at once.
        // startTime is set when the permission requests begin.
        long spaceTime = System.currentTimeMillis() - startTime;

        if (spaceTime < 2500 && spaceTime > 500) {
            // The task runs on the Timer's own background thread, not the main thread. cancelTimer
            // in onDestroy stops a task that has not run yet.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    enterNextPage();
                }
            };

            timer = new Timer();
            if (timerTask != null) {
                timer.schedule(timerTask, 2500 - spaceTime);
            }
        } else {
            enterNextPage();
        }
    }

    private void enterNextPage() {
        try {
            // The guide page counts as done only when the cached object for the current app
            // version has isInit set to true, so a new app version shows the guide again.
            boolean homePage = false;
            String advertImageUrl = CacheValues.getString("AdvertImageUrl");
            JSONObject cacheObj = CacheManager.getInstance().get("GuidePage" + HDDeviceHelper.getAppVersion());

            if (cacheObj != null && cacheObj.containsKey("isInit") && cacheObj.getBoolean("isInit")) {
                homePage = true;
            }
            if (!homePage) {
                openGuidePage();
            } else {
                // A cached advert URL from the banner step sends the user to AdvertActivity.
                // Otherwise the user goes straight home.
                if (!TextUtils.isEmpty(advertImageUrl)) {
                    startWithPushExtras(new Intent(this, AdvertActivity.class));
                    finish();
                } else {
                    openHome();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the decision falls back to the home screen, so launch never
            // stops here.
            openHome();
        }
    }

    private void openGuidePage() {
        // When the weex guide page cannot be opened, the home screen is opened instead, so the
        // splash still moves on.
        boolean success = WeexManager.getInstance().openPage(this, "guide/index.js", false);
        if (success) {
            finish();
        } else {
            openHome();
        }
    }

    private void openHome() {
        startWithPushExtras(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PERMISSION_CODE_ONE continues to the next page. Codes TWO and THREE request location
        // permission again and then locate.
        if (requestCode == PERMISSION_CODE_ONE) {
            scheduleEnter();
        } else if (requestCode == PERMISSION_CODE_TWO) {
            PermissionHelper.requestLocationPermission(this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    checkNetworkAndLocate();
                }

            });
        } else if (requestCode == PERMISSION_CODE_THREE) {
            SdkLog.error(TAG, "onActivityResult:" + requestCode);
            PermissionHelper.requestLocationPermission(this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    checkNetworkAndLocate();
                }

            });
        }
    }

    @Override
    public void onDestroy() {
        // Location is released first; both timers are then cancelled so no countdown or delayed
        // page opening runs after destruction.
        stopLocation();
        super.onDestroy();
        cancelCountDownTimer();
        cancelTimer();
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Receives the answer from the permission prompt: confirm starts the permission requests, and
     * cancel asks whether to exit.
     */
    public class DialogActionListener implements PermissionDialog.PermissionListener {
        @Override
        public void onConfirm() {
            requestPermissionsAndLocate();
        }

        @Override
        public void onCancel() {
            showAlertDialog(getResources().getString(R.string.confirm_exit),
                    getResources().getString(R.string.exit_tip),
                    getResources().getString(R.string.exit),
                    getResources().getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exiting closes the permission prompt first. Choosing cancel only
                            // dismisses the exit dialog, which leaves the permission prompt
                            // showing.
                            if (permissionDialog != null) {
                                //关闭权限弹窗
                                permissionDialog.dismiss();
                            }
                            //程序退出
                            ExitHelper.exitApp();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                        }
                    },
                    true, false);
        }
    }

    @TargetApi(23)
    private void requestRuntimePermissions() {
        ArrayList<String> permitPermissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permitPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permitPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permitPermissions.size() != 0) {
            String[] permissions = new String[permitPermissions.size()];
            permitPermissions.toArray(permissions);
            // 请求授权
            requestPermissions(permissions, PERMISSION_REQUEST_CODE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkLog.error(TAG, "requestCode:" + requestCode);
        // Only codes TWO and THREE get handling here, and both retry the location permission and
        // then locate. Results under other codes reach only the superclass.
        if (requestCode == PERMISSION_CODE_TWO) {
            PermissionHelper.requestLocationPermission(this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    checkNetworkAndLocate();
                }

            });
        } else if (requestCode == PERMISSION_CODE_THREE) {
            PermissionHelper.requestLocationPermission(this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    checkNetworkAndLocate();
                }

            });
        }
    }

    // 启动目标页面时携带推送参数
    private void startWithPushExtras(Intent intent) {
        // Copies the GT_PUSH string extra from the launching intent into the target intent when it
        // is present, so push data reaches the next screen. It then starts that screen and
        // finishes the splash.
        String gt_push = null;
        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            gt_push = getIntent().getStringExtra("GT_PUSH");
        }
        if (gt_push != null && intent != null) {
            intent.putExtra("GT_PUSH", gt_push);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Request codes shared by onActivityResult and onRequestPermissionsResult to tell which
     * settings or permission flow is returning.
     */
    private final static int PERMISSION_CODE_ONE = 1000;
    private final static int PERMISSION_CODE_TWO = 1001;
    private final static int PERMISSION_CODE_THREE = 1002;
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1024;
}
