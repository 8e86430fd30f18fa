/*
 * Runs the launch screen: it picks a splash layout, sets Weex options and then follows a chain of
 * callbacks that ends by opening the guide, advert or home screen. After the privacy dialog is
 * accepted, now or on an earlier launch, an audit request decides between two paths. One caches a
 * fixed city and coordinates at once. The other runs a storage permission check that leads to
 * mockLocation. Those fixed values, or a successful AMap fix, start the city request, whose city
 * id feeds the update check, which starts the banner request, which calls toNextPage. Every
 * executor is built in initRpc and started by the previous step's callback, and onDestroy releases
 * the location client and both timers.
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

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.app.HDAppHelper;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.dialog.PermissionDialog;
import com.calvario.client.env.EnvHelper;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.helper.HDPermissionHelper;
import com.calvario.client.helper.HDPermissionListener;
import com.calvario.client.manager.HDOaidManager;
import com.calvario.client.manager.VersionManager;
import com.calvario.client.manager.version.OnUpdateDialogDismissListener;
import com.calvario.client.model.AppVersion;
import com.calvario.client.model.AuditAppResult;
import com.calvario.client.model.BannerResult;
import com.calvario.client.model.CityResult;
import com.calvario.client.model.UpdateResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.client.util.UserPrivacyUtil;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.NetworkUtils;
import com.calvario.sdk.util.PermissionJumpUtil;
import com.calvario.sdk.util.ShareStoreHelper;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;
import statusbar.StatusBarUtil;
import com.calvario.sdk.weex.WeexManager;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Describe:启动界面
 */
public class SplashActivity extends HDBaseActivity implements AMapLocationListener {
    public static final String TAG = SplashActivity.class.getSimpleName();
    public RpcExcutor<CityResult> getCityExcutor;
    public RpcExcutor<BannerResult> getBannerExcutor;
    /**
     * City id from the last successful city response; it is also the argument passed to the update
     * check.
     */
    public String cityId;
    public RpcExcutor<UpdateResult> checkAppExcutor;
    /**
     * Set only in startCheckPermission. When that path was not taken it keeps its default of 0, so
     * the elapsed time toNextPage computes is far above 2500 ms and navigation happens at once.
     */
    public long startTimeLong;
    /**
     * Timer and task for the delayed navigation in toNextPage; cancelTimerTask cancels and clears
     * both.
     */
    public Timer mTimer;
    public TimerTask timerTask;
    public RpcExcutor<AuditAppResult> checkAudioRpc;
    /**
     * Network-wait timer from startNetTimer; cancelNetTimerTask cancels and nulls it, so the next
     * wait builds a fresh one.
     */
    public CountDownTimer countDownTimer;
    /**
     * Privacy dialog, created only while the PermissionDialog flag is not yet stored, so it can
     * still be null when the exit button runs.
     */
    public PermissionDialog permissionDialog;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSplash();
        StatusBarUtil.setTransparentStatusBar(this);
        setPage("splash_page");
        initWXEnvironment();
        // The firstOpen flag is stored right away, so GDTAPPStart runs only on a launch whose
        // cache does not yet hold that flag.
        if (!CacheHelper.getBooleanCache("firstOpen")) {
            CacheHelper.setBooleanCache("firstOpen", true);
            HDWechatManager.getInstance().GDTAPPStart();
        }
        // Order matters: the executors from initRpc and the location client from initAMapClient
        // must exist before checkPermissionPage, which may start the audit request straight away.
        initRpc();
        //初始化定位
        initAMapClient();
        // OAID initialisation runs here and again after a real fix or mockLocation.
        HDOaidManager.getInstance().initOaid(this);
        checkPermissionPage();
        logDm();
    }

    /**
     * 初始化启动界面
     */
    private void initSplash() {
        // Defaults to the normal layout. The other layout is used when the cached guide record for
        // the current app version is missing, lacks isInit or has it false. If reading the record
        // throws, the default stays, so a corrupt record keeps activity_splash_normal.
        int layoutId = R.layout.activity_splash_normal;
        try{
            JSONObject object = CacheSdk.getInstance().getCache("GuidePage" + HDDeviceHelper.getAppVersion());
            if(object == null || !object.containsKey("isInit") || !object.getBoolean("isInit")){
                layoutId = R.layout.activity_splash;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(layoutId);
    }

    /**
     * Same guide-record test as initSplash, but it chooses between the two loading themes instead
     * of layouts; a theme set this way only applies to views inflated after the call.
     */
    private void initSplashTheme() {
        int themeId = R.style.LoadingThemeNormal;
        try {
            JSONObject object = CacheSdk.getInstance().getCache("GuidePage" + HDDeviceHelper.getAppVersion());
            if (object == null || !object.containsKey("isInit") || !object.getBoolean("isInit")) {
                themeId = R.style.LoadingTheme;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTheme(themeId);
    }

    private void initWXEnvironment() {
        try{
            // The status bar height in real pixels is converted to Weex units against a 750-wide
            // viewport; any failure here is only printed and launch goes on.
            WXEnvironment.addCustomOptions("statusBarHeight",
                    String.valueOf(WXViewUtils.getWeexPxByReal(StatusBarUtil.getStatusBarHeight(this),750)));
            WXEnvironment.addCustomOptions("hdchannel", HDDeviceHelper.getChannelCode());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void logDm() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
    }

    /**
     * 启动权限弹窗的点击处理
     */
    public class PermissionDialogListener implements PermissionDialog.OnDialogClickListener {
        @Override
        public void onCancel() {
            // Cancel does not close the privacy dialog itself. It opens a confirm alert whose exit
            // button dismisses the dialog and ends the app, while its cancel button only closes
            // the alert and leaves the privacy dialog showing.
            alert(getResources().getString(R.string.confirm_exit),
                    getResources().getString(R.string.exit_tip),
                    getResources().getString(R.string.exit),
                    getResources().getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            HDAppHelper.exit();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                        }
                    }, true, false);
        }

        @Override
        public void onConfirm() {
            // Storing this flag makes checkPermissionPage skip the dialog on later launches; it is
            // written before the try, so it is kept even if the privacy updates below throw.
            CacheHelper.setBooleanCache("PermissionDialog", true);
            // The agreement is recorded in shared preferences, in the SDK config builder when one
            // exists, and through UserPrivacyUtil. A failure in any of them is only printed, and
            // the flow still goes on to the audit check.
            try {
                ShareStoreHelper.putBoolean(SplashActivity.this, "agreePrivacy", true);
                if (HDBaseConfig.getInstance().getBuilder() != null) {
                    HDBaseConfig.getInstance().getBuilder().setAgreePrivacy(true).build();
                }
                UserPrivacyUtil.setAgreePrivacy(SplashActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkAudio();
        }
    }

    private void startCheckPermission() {
        startTimeLong = System.currentTimeMillis();
        // Once storage access is granted, the fixed values from mockLocation are used rather than
        // a device fix; a real fix starts only through the GPS check on request code 1002.
        HDPermissionHelper.checkStorage(this, new HDPermissionListener() {
            @Override
            public void onSuccess() {
                mockLocation();
            }
        });
    }

    /**
     * 初始化rpc数据请求执行器
     */
    private void initRpc() {
        // Update check, with args[0] being the city id from the city request; every outcome that
        // lets launch continue ends by starting the banner request.
        checkAppExcutor = new RpcExcutor<UpdateResult>(this, 0) {
            @Override
            public Call<UpdateResult> excute(Object... args) {
                String version = HDDeviceHelper.getAppVersion();
                String weexVersion = HDDeviceHelper.getWeexVersion();
                String channelId = HDDeviceHelper.getChannelCode();
                String deviceId = HDDeviceHelper.getDeviceUuid();
                // A missing user id keeps uid at 0, and a non-numeric one throws
                // NumberFormatException, which is caught and also leaves 0. For example, "" or
                // "abc" use checkUpdateNoLogin, while "42" calls checkUpdate with 42.
                long uid = 0L;
                try{
                    if(!TextUtils.isEmpty(HDDeviceHelper.getUserId())){
                        uid = Long.valueOf(HDDeviceHelper.getUserId());
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                if(uid == 0L){
                    return ApiClient.createService(RpcApi.class).checkUpdateNoLogin(2, 1, channelId, String.valueOf(args[0]), version,weexVersion,deviceId);
                }else{
                    return ApiClient.createService(RpcApi.class).checkUpdate(2, 1, channelId, String.valueOf(args[0]), version,weexVersion,deviceId,uid);
                }
            }

            @Override
            public void onRpcException(String code, String errorType, String errorMessage, Object... args) {
                // A failed update check does not stop launch; the banner request runs next.
                super.onRpcException(code, errorType, errorMessage, args);
                HDLog.e(TAG, "onRpcException");
                getBannerExcutor.start();
            }

            @Override
            public void onRpcFinish(UpdateResult t, Object... args) {
                super.onRpcFinish(t, args);
                final AppVersion latestVersion = new AppVersion();
                try {
                    // The 64-bit path is used only when the CPU ABI is arm64-v8a and that path is
                    // non-empty and ends in .apk; otherwise downloadPath is used. For example, an
                    // empty 64-bit path on arm64 falls back to downloadPath, and a null result or
                    // DTO is caught and leaves url unset.
                    if(TextUtils.equals(HDDeviceHelper.getCpuAbi(),"arm64-v8a") && !TextUtils.isEmpty(t.checkAppVersionResultDto.downloadPath64) && t.checkAppVersionResultDto.downloadPath64.endsWith(".apk")){
                        latestVersion.url = t.checkAppVersionResultDto.downloadPath64;
                    }else{
                        latestVersion.url = t.checkAppVersionResultDto.downloadPath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Separate try blocks let a null app DTO still allow the Weex fields to be read,
                // and the other way round; fields that cannot be read stay unset.
                try{
                    latestVersion.updateType = t.checkAppVersionResultDto.updateType;
                    latestVersion.tips = t.checkAppVersionResultDto.info;
                    latestVersion.latestVersion = t.checkAppVersionResultDto.newestVersionName;
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    latestVersion.weexConfigUrl = t.checkWeexVersionResultDto.downloadPath;
                    latestVersion.weexConfigVersion = t.checkWeexVersionResultDto.newestVersionName;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // VersionManager decides whether to show an update dialog, and these callbacks
                // decide whether launch continues. Force update and a plain update click do not
                // start the banner request, so the chain stops there, while common update,
                // disabled update and cancel move on to banners.
                VersionManager.getInstance(getApplicationContext()).checkAppAndPatchUpdate(SplashActivity.this, latestVersion, new OnUpdateDialogDismissListener() {
                    @Override
                    public void onForceUpdateClick() {
                    }

                    @Override
                    public void onCommonUpdateClick() {
                        getBannerExcutor.start();
                    }
                    @Override
                    public void onUpdateDisable() {
                        getBannerExcutor.start();
                    }

                    @Override
                    public void onUpdateClick() {
                        JSONObject upData = new JSONObject();
                        // The event payload carries the whole AppVersion built above under the key
                        // latestVersion.
                        upData.put("latestVersion", latestVersion);
                        SLSLogManager.getInstance().log("update_version", "event_log", upData);
                    }

                    @Override
                    public void onUpdateCancelClick() {
                        JSONObject upData = new JSONObject();
                        upData.put("latestVersion", latestVersion);
                        SLSLogManager.getInstance().log("quit_update", "event_log", upData);
                        getBannerExcutor.start();
                    }
                });
            }
        };

        // Banner request for the city id read from HDDeviceHelper; both its success and its
        // failure call toNextPage, so the splash advances from here either way.
        getBannerExcutor = new RpcExcutor<BannerResult>(this, 0) {
            @Override
            public Call<BannerResult> excute(Object... args) {
                String cityId = HDDeviceHelper.getCityId();
                return ApiClient.createService(RpcApi.class).getBanners(cityId,1,0);
            }

            @Override
            public void onRpcException(String code, String errorType, String errorMessage, Object... args) {
                super.onRpcException(code, errorType, errorMessage, args);
                toNextPage();
            }

            @Override
            public void onRpcFinish(BannerResult t, Object... args) {
                super.onRpcFinish(t, args);
                // Only the first banner is used, and only when it exists with a non-empty image
                // URI. Otherwise all three advert keys are cleared, so toPageView finds no advert
                // URL and skips AdvertActivity.
                if (t != null && t.bannersDisplayDto != null &&
                        t.bannersDisplayDto.size() > 0 &&
                        t.bannersDisplayDto.get(0) != null && !TextUtils.isEmpty(t.bannersDisplayDto.get(0).imageUri)) {
                    // The numeric banner id is stored as its string form next to the image and
                    // redirect URIs.
                    CacheHelper.setStringCache("AdvertImageId", String.valueOf(t.bannersDisplayDto.get(0).id));
                    CacheHelper.setStringCache("AdvertImageUrl", t.bannersDisplayDto.get(0).imageUri);
                    CacheHelper.setStringCache("AdvertRedirectUrl", t.bannersDisplayDto.get(0).redirectUri);
                } else {
                    CacheSdk.getInstance().clearCache("AdvertImageId");
                    CacheSdk.getInstance().clearCache("AdvertImageUrl");
                    CacheSdk.getInstance().clearCache("AdvertRedirectUrl");
                }
                toNextPage();
            }
        };

        // City request: the args are the city name and the latitude and longitude scaled by one
        // million as integers. Each is turned to a string and parsed back with Integer.valueOf, so
        // the second and third arguments must be whole numbers.
        getCityExcutor = new RpcExcutor<CityResult>(this, 0) {
            @Override
            public Call<CityResult> excute(Object... args) {
                String version = HDDeviceHelper.getAppVersion();
                String channelId = HDDeviceHelper.getChannelCode();
                return ApiClient.createService(RpcApi.class).getCity(String.valueOf(args[0]),
                        Integer.valueOf(String.valueOf(args[1])),
                        Integer.valueOf(String.valueOf(args[2])), version, "Android", channelId);
            }

            @Override
            public void onRpcException(String code, String errorMessage, String errorDetail, Object... args) {
                super.onRpcException(code, errorMessage, errorDetail, args);
                // A failure becomes a blocking alert using the server message, or a fixed default
                // text when that message is empty; its only button exits the app, so launch ends
                // here.
                alert(TextUtils.isEmpty(errorMessage) ? "你当前所在的城市尚未开通业务，敬请期待！" : errorMessage,
                        null,"好的",null,new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                dismissHDAlertDialog();
                                HDAppHelper.exit();
                            }
                        },null,true,false);
            }

            @Override
            public void onRpcFinish(CityResult t, Object... args) {
                super.onRpcFinish(t, args);
                // The city id and name go to the application object and to the LOCATION_CITY_KEY
                // cache before the id is passed on to the update check.
                JSONObject locationInfoEntity = new JSONObject();
                locationInfoEntity.put("cityId",t.cityId);
                locationInfoEntity.put("cityName",t.cityName);
                cityId = t.cityId;
                HDBaseApplication.getInstance().setCityId(cityId);
                HDBaseApplication.getInstance().setCityName(t.cityName);
                CacheSdk.getInstance().saveCache("LOCATION_CITY_KEY",locationInfoEntity);
                checkAppExcutor.start(cityId);
            }
        };

        // Audit request; a failure skips the audit decision and goes to the storage permission
        // check.
        checkAudioRpc = new RpcExcutor<AuditAppResult>(this, 0) {
            @Override
            public Call<AuditAppResult> excute(Object... args) {
                String version = HDDeviceHelper.getAppVersion();
                String channelId = HDDeviceHelper.getChannelCode();
                return ApiClient.createService(RpcApi.class).checkAuditApp(version, "Android", channelId);
            }

            @Override
            public void onRpcException(String code, String errorType, String errorMessage, Object... args) {
                super.onRpcException(code, errorType, errorMessage, args);
                startCheckPermission();
            }

            @Override
            public void onRpcFinish(AuditAppResult t, Object... args) {
                super.onRpcFinish(t, args);
                // A null response keeps whatever audit value the application already holds, so the
                // test below reads that stored value, not only this response.
                if (t != null) {
                    HDBaseApplication.getInstance().setAuditResult(t.result);
                }
                // An audit result of 1 skips both the permission check and real location: the
                // fixed city name and coordinates are cached and sent to the city request, with
                // the coordinates scaled by one million as onLocationChanged does.
                if (HDBaseApplication.getInstance().getAuditResult() == 1) {
                    JSONObject locationInfo = new JSONObject();
                    locationInfo.put("city", "杭州市");
                    locationInfo.put("latitude", 30.208024);
                    locationInfo.put("longitude", 120.217340);
                    CacheSdk.getInstance().saveCache("lastLocationInfo", locationInfo);
                    CacheHelper.setStringCache("CityName", "杭州市");
                    getCityExcutor.start("杭州市", 30208024, 120217340);
                } else {
                    startCheckPermission();
                }
            }
        };
        // All four executors run without a progress dialog.
        getBannerExcutor.setShowProgressDialog(false);
        checkAppExcutor.setShowProgressDialog(false);
        getCityExcutor.setShowProgressDialog(false);
        checkAudioRpc.setShowProgressDialog(false);
    }

    private void startHDLocation(){
        // Without a network, the location start is put off to startNetTimer, which waits at most 3
        // s.
        if(NetworkUtils.isNetworkAvailable(this)){
            startLocation();
        }else{
            startNetTimer();
        }
    }

    private void startLocation(){
        // stopLocation destroys and nulls the client after a fix or on destroy, so it is rebuilt
        // here before a new start.
        if(mLocationClient == null){
            initAMapClient();
        }
        mLocationClient.startLocation();
    }

    private void startNetTimer(){
        // The timer is created once and reused while it exists; after cancelNetTimerTask has
        // nulled it, a later call builds a new one.
        if(countDownTimer == null){
            //最多等待网络3s，之后仍发起定位
            countDownTimer = new CountDownTimer(3000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The network is polled on each tick, roughly once a second. As soon as it is
                    // available, the timer is cancelled and location starts early instead of
                    // waiting the full 3 s.
                    try{
                        if(NetworkUtils.isNetworkAvailable(SplashActivity.this)){
                            cancelNetTimerTask();
                            startLocation();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // After 3 s, location starts even without a network, and AMap reports whatever
                    // it gets back to onLocationChanged.
                    cancelNetTimerTask();
                    startLocation();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 初始化高德地图客户端参数
     */
    private void initAMapClient() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // High-accuracy single-shot options: the client stops after one result, and
        // onLocationChanged also calls stopLocation on a good fix.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // Mock locations are accepted only when EnvHelper allows it.
        mLocationOption.setMockEnable(EnvHelper.isLcationMock());
        // 设置是否使用定位缓存
        mLocationOption.setLocationCacheEnable(true);
        // 设置网络请求超时时间
        mLocationOption.setHttpTimeOut(4000);
        // 设置以上参数
        mLocationClient.setLocationOption(mLocationOption);
        // This activity is the listener, so every result comes back through onLocationChanged.
        mLocationClient.setLocationListener(this);
    }

    /**
     * 启动核对启动权限
     */
    private void checkPermissionPage() {
        // Only the dialog's confirm button stores this flag. Until then the dialog shows on each
        // launch, and the audit check waits for the user's choice.
        if (!CacheHelper.getBooleanCache("PermissionDialog")) {
            permissionDialog = new PermissionDialog(SplashActivity.this);
            permissionDialog.setOnDialogClickListener(new PermissionDialogListener());
            permissionDialog.show();
        } else {
            checkAudio();
        }
    }

    /**
     * 审核状态验证
     */
    private void checkAudio() {
        // Every later step of launch is driven from this request's callbacks.
        checkAudioRpc.start();
    }

    /**
     * 申请缺少的权限
     */
    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Collects only the two permissions not yet granted and requests nothing when both are
        // held; the results arrive in onRequestPermissionsResult with request code 1024.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() != 0) {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中返回
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    private void toNextPage(){
        long diffTime = System.currentTimeMillis() - startTimeLong;
        // Navigation is delayed only when the elapsed time is strictly between 500 and 2500 ms,
        // and the delay equals the elapsed time. For example, 1200 ms elapsed means toPageView
        // runs 1200 ms later. java.util.Timer fires on its own thread, so the page opens on the UI
        // thread.
        if(diffTime < 2500 && diffTime > 500){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toPageView();
                        }
                    });
                }
            };
            mTimer = new Timer();
            if(timerTask != null){
                mTimer.schedule(timerTask,diffTime);
            }
        }else{
            toPageView();
        }
    }

    private void toPageView(){
        try{
            // Three outcomes: with no completed guide record for this version, the Weex guide
            // opens; with a cached advert image, AdvertActivity opens; otherwise the home screen
            // opens. Any exception falls back to the home screen.
            String advertImageUrl = CacheHelper.getStringCache("AdvertImageUrl");
            JSONObject object = CacheSdk.getInstance().getCache("GuidePage" + HDDeviceHelper.getAppVersion());
            if(object == null || !object.containsKey("isInit") || !object.getBoolean("isInit")){
                // When the application is set to pre-start home, HomeActivity is started before
                // the guide or advert screen.
                if(HDBaseApplication.getInstance().isPreStartHome()){
                    toMainView();
                }
                toGuidePage();
                return;
            }
            if (!TextUtils.isEmpty(advertImageUrl)) {
                if(HDBaseApplication.getInstance().isPreStartHome()){
                    toMainView();
                }
                startHDActivity(new Intent(this, AdvertActivity.class));
                finish();
            } else {
                toMainView();
            }
        }catch(Exception e){
            e.printStackTrace();
            toMainView();
        }
    }

    /**
     * 前往引导界面
     */
    private void toGuidePage(){
        // When router returns false, the home screen opens instead; when it succeeds, this
        // activity only finishes.
        if(!WeexManager.getInstance().router(this,"guide/index.js",false,false)){
            toMainView();
        }else{
            finish();
        }
    }

    private void toMainView(){
        startHDActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startHDActivity(Intent intent){
        // A GT_PUSH extra on the launching intent is copied to the next screen's intent, so that
        // screen still receives it after the splash finishes; nothing is copied when the extra is
        // absent.
        String gt_push = null;
        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            gt_push = getIntent().getStringExtra("GT_PUSH");
        }
        if(gt_push != null && intent != null){
            intent.putExtra("GT_PUSH",gt_push);
        }
        startActivity(intent);
        // Every navigation through here finishes the splash, so it does not stay in the back
        // stack.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // Location is stopped before super.onDestroy, and both timers are cancelled after it;
        // cancelling mTimer drops a pending delayed toPageView, so no screen opens after the
        // splash is gone.
        stopLocation();
        super.onDestroy();
        cancelNetTimerTask();
        cancelTimerTask();
    }

    private void stopLocation(){
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            // The client is destroyed and both references are nulled; startLocation checks for
            // null and rebuilds it.
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * 取消NetTimer任务
     */
    private void cancelNetTimerTask(){
        if(countDownTimer != null){
            // Nulling the field lets startNetTimer create a fresh timer next time.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * 取消Timer任务
     */
    private void cancelTimerTask(){
        if(mTimer != null){
            // Timer.cancel discards the scheduled task, the task is cancelled too, and both fields
            // are cleared so this method can run more than once.
            mTimer.cancel();
            mTimer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Because super is not called, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1000 resumes navigation, 1001 falls back to the fixed location, and 1002,
        // used when opening permission settings, re-checks GPS and then starts locating.
        if(requestCode == 1000){
            toNextPage();
        }else if(requestCode == 1001){
            mockLocation();
        }else if(requestCode == 1002) {
            HDLog.e(TAG, "onActivityResult:" + requestCode);
            HDPermissionHelper.checkGPS(this, new HDPermissionListener() {
                @Override
                public void onSuccess() {
                    startHDLocation();
                }
            });
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            if (aMapLocation.getErrorCode() == 0) {
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                // Only fixes with latitude strictly between 0 and 90 and longitude strictly
                // between 0 and 180 are accepted; for example, 0.0/0.0 or any southern or western
                // position shows the location alert.
                if (!(latitude > 0 && latitude < 90 && longitude > 0 && longitude < 180)) {
                    alertLocation();
                } else {
                    JSONObject locationInfo = new JSONObject();
                    String tempCity = aMapLocation.getCity();
                    String province = aMapLocation.getProvince();
                    // When the city is empty or equals the province name, the district is used as
                    // the city; for example, a fix whose province and city are the same name
                    // yields its district.
                    if (TextUtils.isEmpty(tempCity) || TextUtils.equals(province, tempCity)) {
                        tempCity = aMapLocation.getDistrict();
                    }
                    locationInfo.put("city", tempCity);
                    locationInfo.put("latitude", aMapLocation.getLatitude());
                    locationInfo.put("longitude", aMapLocation.getLongitude());
                    locationInfo.put("cityCode", aMapLocation.getCityCode());
                    locationInfo.put("locationType", aMapLocation.getLocationType());
                    locationInfo.put("time", aMapLocation.getTime());
                    CacheSdk.getInstance().saveCache("lastLocationInfo", locationInfo);
                    CacheHelper.setStringCache("cityID", aMapLocation.getCityCode());
                    CacheHelper.setStringCache("CityName", tempCity);
                    stopLocation();
                    HDOaidManager.getInstance().initOaid(this);
                    JSONObject data = new JSONObject();
                    data.put("city", tempCity);
                    data.put("latitude", aMapLocation.getLatitude());
                    data.put("longitude", aMapLocation.getLongitude());
                    SLSLogManager.getInstance().log("app_launch_location", "event_log", data);
                    // Coordinates go to the city request as integers in millionths of a degree,
                    // truncated toward zero; for example, a latitude of 31.5 becomes 31500000.
                    getCityExcutor.start(tempCity, (int) (aMapLocation.getLatitude() * 1e6), (int) (aMapLocation.getLongitude() * 1e6));
                }
            } else if (aMapLocation.getErrorCode() == 4) {
               // Error code 4 retries once while the stored firstNetwork flag is unset. After it
               // is set, each later code-4 result is logged, and an alert offers permission
               // settings with request code 1002 or exits the app.
               if(!CacheHelper.getBooleanCache("firstNetwork")){
                   CacheHelper.setBooleanCache("firstNetwork",true);
                   startLocation();
               }else{
                   try {
                       JSONObject params = new JSONObject();
                       params.put("errorCode", aMapLocation.getErrorCode());
                       params.put("errorInfo", aMapLocation.getErrorInfo());
                       SLSLogManager.getInstance().log("splash_location_log", "android_log", params);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   alert("", getResources().getString(R.string.no_network_tip),
                           getResources().getString(R.string.set_permission), getResources().getString(R.string.later),
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   PermissionJumpUtil.openPermManageUI(SplashActivity.this,1002);
                               }
                           },
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   HDAppHelper.exit();
                               }
                           }, true, false);
               }
            } else {
                //定位失败
                try {
                    // Any other error code is logged and shows the same alert as an out-of-range
                    // fix.
                    HDLog.e(TAG, "errorCode:" + aMapLocation.getErrorCode());
                    HDLog.e(TAG, aMapLocation.getErrorInfo());
                    JSONObject params = new JSONObject();
                    params.put("errorCode", aMapLocation.getErrorCode());
                    params.put("errorInfo", aMapLocation.getErrorInfo());
                    SLSLogManager.getInstance().log("splash_location_log", "android_log", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertLocation();
            }
        }
    }

    private void mockLocation() {
        // Uses a fixed city name and coordinates instead of a device fix, repeating the caching,
        // stopLocation, OAID and logging steps of a real fix before the city request. Unlike
        // onLocationChanged, it stores no cityID, cityCode or time.
        JSONObject locationInfo = new JSONObject();
        locationInfo.put("city", "杭州市");
        locationInfo.put("latitude", 30.208024);
        locationInfo.put("longitude", 120.217340);
        CacheSdk.getInstance().saveCache("lastLocationInfo", locationInfo);
        CacheHelper.setStringCache("CityName", "杭州市");
        stopLocation();
        HDOaidManager.getInstance().initOaid(this);
        JSONObject data = new JSONObject();
        data.put("city", "杭州市");
        data.put("latitude", 30.208024);
        data.put("longitude", 120.217340);
        SLSLogManager.getInstance().log("app_launch_location", "event_log", data);
        getCityExcutor.start("杭州市", 30208024, 120217340);
    }

    private void alertLocation() {
        // The check-authorization button opens permission settings with request code 1002, which
        // returns through onActivityResult to the GPS check; the skip button falls back to
        // mockLocation.
        alert("糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！", 
                null, "检查授权", "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissHDAlertDialog();
                PermissionJumpUtil.openPermManageUI(SplashActivity.this,1002);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissHDAlertDialog();
                mockLocation();
            }
        },true,false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HDLog.e(TAG, "requestCode:" + requestCode);
        // Same branches as onActivityResult for 1001 and 1002; any other request code is only
        // logged.
        if (requestCode == 1001) {
            mockLocation();
        } else if (requestCode == 1002) {
            HDPermissionHelper.checkGPS(this, new HDPermissionListener() {
                @Override
                public void onSuccess() {
                    startHDLocation();
                }
            });
        }
    }
}
