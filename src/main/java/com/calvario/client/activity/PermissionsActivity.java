/*
 * Runs the first-launch consent and permission screen: the user must tick the agreement box, then
 * base and location permissions are requested and a single AMap location fix is taken. A valid fix
 * is cached and sent to the city lookup call, and the returned city id is passed to the update
 * check. The update outcome, or an update-call error, leads to jumpToNextPage, which picks the
 * next screen from stored flags and forwards any GT_PUSH extra. The location client is built in
 * onCreate, released after a good fix or on destroy, and rebuilt on demand by startLocation.
 */
package com.calvario.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.framework.client.event.tracker.EventTracker;
import core.framework.client.manager.AppManager;
import core.framework.client.permission.PermissionCallback;
import core.framework.client.permission.PermissionHelper;
import core.framework.client.router.WebRouter;
import core.framework.client.span.LinkSpan;
import core.framework.client.update.UpdateManager;
import core.framework.client.update.listener.UpdateListener;
import core.framework.sdk.log.LogUtil;
import core.framework.sdk.util.SettingsUtil;
import core.framework.sdk.util.statusbar.StatusBarUtil;
import core.framework.sdk.util.storage.JsonCache;
import core.framework.sdk.util.storage.SpUtil;
import http.ApiCall;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.client.R;
import com.calvario.client.activity.common.VersionActivity;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.model.AppVersion;
import com.calvario.client.model.CityResult;
import com.calvario.client.model.UpdateResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;

/**
 * 权限页面
 */
public class PermissionsActivity extends HDBaseActivity implements View.OnClickListener, AMapLocationListener {

    public static final String TAG = PermissionsActivity.class.getSimpleName();
    /**
     * Non-null only between initLocation and stopLocation; startLocation rebuilds it when it is
     * null, so the field also marks whether a live client exists.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    public Button confirmButton, cancelButton;
    public CheckBox agreeCheckBox;
    /**
     * Both executors are built in initRpc during onCreate, before any click can start location, so
     * onLocationChanged and the city callback use them without null checks.
     */
    public RpcExcutor<UpdateResult> updateExcutor;
    public RpcExcutor<CityResult> cityExcutor;
    /**
     * Holds the city id from the last successful city lookup.
     */
    public String cityId;

    /**
     * Shown when a fix fails or lands outside the accepted coordinate range; its button closes the
     * dialog and opens the app settings with request code 1002, so coming back goes through
     * onActivityResult and retries location.
     */
    private void showLocationFailedDialog() {
        showTipDialog("糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！", null, "检查授权",
            null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissTipDialog();
                    SettingsUtil.openAppSettings(PermissionsActivity.this, 1002);
                }
            }, null);
    }

    @Override
    public void onDestroy() {
        // Stops and releases the AMap client before the base class tears the activity down.
        stopLocation();
        super.onDestroy();
    }

    /**
     * Overridden without calling super, so the back key does nothing here; the only ways off this
     * screen are the confirm flow or the exit dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds a fresh client set up for one high-accuracy fix and registers this activity as its
     * listener; called from onCreate and again by startLocation after stopLocation has cleared the
     * client.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        // Mock locations are refused, cached fixes may be returned, and the network request for a
        // fix is given a timeout of 5000.
        locationOption.setMockEnable(false);
        locationOption.setLocationCacheEnable(true);
        locationOption.setHttpTimeOut(5000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);

        //设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * Builds one text from four pieces: plain intro text, two link pieces that open the user
     * agreement and the privacy policy through WebRouter, and a plain closing piece. Span bounds
     * come from cumulative lengths; with piece lengths P, S and C the links cover [P, P+S) and
     * [P+S, P+S+C), so with P=10, S=8, C=5 they cover 10–18 and 18–23, and editing any piece
     * shifts the later ranges automatically.
     */
    private void initAgreement() {

        TextView agreementView = findViewById(R.id.agreement_view);
        String privacyPolicy = "你可以随时关闭以上权限或更正、删除你的个人信息，我们会严格依照法律要求，采取安全措施保护你的隐私，请在使用前认真阅读 ";
        String start = " 用户注册协议、";
        String center = "隐私政策 ";
        String end = "的所有条款。";
        SpannableString spannableString = new SpannableString(privacyPolicy + start + center + end);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2D3F50")), 0, privacyPolicy.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkSpan(Color.parseColor("#02C5F5")) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                WebRouter.getInstance().openUrl("http://policy.example/userPolicy.html", false);
            }
        }, privacyPolicy.length(), (privacyPolicy + start).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(Color.parseColor("#02C5F5")) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                WebRouter.getInstance().openUrl("http://policy.example/privacyPolicy.html", false);
            }
        }, (privacyPolicy + start).length(), (privacyPolicy + start + center).length(),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2D3F50")),
            (privacyPolicy + start + center).length(), (privacyPolicy + start + center + end).length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementView.setText(spannableString);
        // LinkMovementMethod is what lets the LinkSpan pieces receive taps; without it the links
        // would only be colored text.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        // Taps on the text outside the links toggle the agreement box, so the whole sentence acts
        // as its label.
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            }
        });
    }

    /**
     * Must run before any click reaches onClick, which reads agreeCheckBox; the listener restyles
     * confirmButton, which onCreate has already looked up.
     */
    private void initCheckState() {
        agreeCheckBox = findViewById(R.id.check_state_view);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only appearance and focusability change; clicks on the confirm button are still
                // delivered while the box is unchecked, which is why onClick checks the box again.
                confirmButton.setFocusable(isChecked);
                confirmButton.setBackgroundResource(
                    isChecked ? R.drawable.hd_message_login_btn_normal : R.drawable.hd_message_login_btn_unable);
                confirmButton.setTextColor(Color.parseColor(isChecked ? "#02C5F5" : "#FFFFFF"));

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        StatusBarUtil.setStatusBar(this);
        setPageName("authority_guide");
        // The buttons are looked up before initCheckState, whose listener writes to confirmButton.
        confirmButton = findViewById(R.id.confirm_view);
        cancelButton = findViewById(R.id.cancel_view);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        initAgreement();
        initCheckState();
        // initLocation only prepares the client; nothing is located until the user confirms and
        // the permissions are granted.
        initLocation();
        initRpc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode:" + requestCode);
        // Both request codes get the same handling: on return, location permission is asked again
        // and a fix starts only if it is granted; any other code is ignored. 1002 is the code the
        // settings dialogs in this class pass.
        if (requestCode == 1001) {
            PermissionHelper.requestLocationPermission(PermissionsActivity.this,
                new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        startLocation();
                    }
                });
        } else if (requestCode == 1002) {
            PermissionHelper.requestLocationPermission(PermissionsActivity.this,
                new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        startLocation();
                    }
                });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Mirrors onActivityResult: a permission result for 1001 or 1002 re-enters the location
        // permission request, which calls startLocation on success.
        if (requestCode == 1001) {
            PermissionHelper.requestLocationPermission(PermissionsActivity.this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    startLocation();
                }
            });
        } else if (requestCode == 1002) {
            PermissionHelper.requestLocationPermission(PermissionsActivity.this,
                new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        startLocation();
                    }
                });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_view:
                // The event is tracked before the agreement check, so it is recorded even when the
                // box is not ticked.
                EventTracker.getInstance().track("agree_to_authorize", "event_log", null);
                if (!agreeCheckBox.isChecked()) {
                    showToast("请先阅读并勾选同意相关协议");
                    return;
                }
                // Permissions are chained: base permissions first, then location from inside that
                // success callback, then the fix; a denial at either step ends the chain, since
                // only onSuccess is overridden.
                PermissionHelper.requestBasePermissions(PermissionsActivity.this,
                    new PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            PermissionHelper.requestLocationPermission(PermissionsActivity.this,
                                new PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        startLocation();
                                    }
                                });
                        }
                    });
                break;
            case R.id.cancel_view:
                EventTracker.getInstance().track("refuse_authorize", "event_log", null);
                // Asks for confirmation; choosing exit ends the whole app through AppManager,
                // while cancel only closes the dialog and keeps this screen.
                showConfirmDialog(getResources().getString(R.string.confirm_exit), getResources().getString(R.string.exit_tip),
                    getResources().getString(R.string.exit), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppManager.exitApp();
                        }
                    }, getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissConfirmDialog();
                        }
                    }, false);

                break;
        }
    }

    /**
     * Lets a retry work after a previous fix or stopLocation has released the client.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocation();
        }
        locationClient.startLocation();
    }

    /**
     * Nulling both fields makes the next startLocation build a new client, and a second call does
     * nothing because of the null check.
     */
    private void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored without any dialog.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Only strictly positive latitudes below 90 and strictly positive longitudes below
                // 180 pass; anything else, including exactly 0, goes to the failure dialog.
                if (amapLocation.getLatitude() > 0 && amapLocation.getLatitude() < 90 &&
                    amapLocation.getLongitude() > 0 && amapLocation.getLongitude() < 180) {
                    //定位成功回调信息，设置相关消息
                    JSONObject izLocation = new JSONObject();
                    izLocation.put("city", amapLocation.getCity());
                    izLocation.put("latitude", amapLocation.getLatitude());
                    izLocation.put("longitude", amapLocation.getLongitude());
                    izLocation.put("cityCode", amapLocation.getCityCode());
                    izLocation.put("locationType", amapLocation.getLocationType());
                    izLocation.put("time", amapLocation.getTime());
                    // The fix is stored both as a JSON record under lastLocationInfo and as
                    // separate cityID and CityName preference strings.
                    JsonCache.getInstance().put("lastLocationInfo", izLocation);
                    SpUtil.putString("cityID", amapLocation.getCityCode());
                    SpUtil.putString("CityName", amapLocation.getCity());

                    // The client is released before the city lookup; a later retry goes through
                    // startLocation, which rebuilds it.
                    stopLocation();
                    // Coordinates are sent as integers in millionths of a degree, truncated toward
                    // zero: a latitude of 31.5 becomes 31500000 and a longitude of 120.25 becomes
                    // 120250000; even 180 × 1000000 stays far below the int limit of 2147483647.
                    cityExcutor.start(amapLocation.getCity(), (int) (amapLocation.getLatitude() * 1000000),
                        (int) (amapLocation.getLongitude() * 1000000));
                } else {
                    showLocationFailedDialog();
                }
            } else if (amapLocation.getErrorCode() == 4) {
                showTipDialog("", getResources().getString(R.string.no_network_tip),
                    getResources().getString(R.string.set_permission), getResources().getString(R.string.later),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SettingsUtil.openAppSettings(PermissionsActivity.this, 1002);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppManager.exitApp();
                        }
                    });
            } else {
                //定位失败，打印错误码
                LogUtil.d(TAG, "errorCode:" + amapLocation.getErrorCode());
                LogUtil.d(TAG, amapLocation.getErrorInfo());
                // Any other error code is logged with its code and message and then handled like
                // an out-of-range fix.
                showLocationFailedDialog();
            }
        }
    }

    /**
     * Sets up the two calls that run after a fix: the city lookup, started from onLocationChanged,
     * and the update check, started from the city lookup's success with the returned city id.
     */
    private void initRpc() {
        updateExcutor = new RpcExcutor<UpdateResult>(this, 0) {
            @Override
            public ApiCall<UpdateResult> excute(Object... objects) {
                // objects[0] is the city id that the city callback passes to start, sent as text
                // together with the device uuid, name and channel.
                String uuid = HDDeviceHelper.getDeviceUuid();
                String deviceName = HDDeviceHelper.getDeviceName();
                String channel = HDDeviceHelper.getChannelCode();
                return ApiClient.create(RpcApi.class)
                    .checkUpdate(2, 1, channel, String.valueOf(objects[0]), uuid, deviceName);
            }

            @Override
            public void onRpcFinish(UpdateResult resultDto, Object... objects) {
                super.onRpcFinish(resultDto, objects);
                final AppVersion appVersion = new AppVersion();
                // Each result object is copied in its own try block. A null one leaves its
                // fields at their defaults, and the partly filled AppVersion is still passed to
                // checkUpdate.
                try {
                    appVersion.updateType = resultDto.checkAppVersionResultDto.updateType;
                    appVersion.url = resultDto.checkAppVersionResultDto.downloadPath;
                    appVersion.tips = resultDto.checkAppVersionResultDto.info;
                    appVersion.latestVersion = resultDto.checkAppVersionResultDto.newestVersionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    appVersion.weexConfigUrl = resultDto.checkWeexVersionResultDto.downloadPath;
                    appVersion.weexConfigVersion = resultDto.checkWeexVersionResultDto.newestVersionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every outcome except onUpdate and onUpdateStart continues to jumpToNextPage; the
                // two tracking callbacks attach the whole AppVersion object under latestVersion.
                UpdateManager.getInstance(getApplicationContext())
                    .checkUpdate(PermissionsActivity.this, appVersion, new UpdateListener() {
                        @Override
                        public void onUpdate() {
                            JSONObject izInfo = new JSONObject();
                            izInfo.put("latestVersion", appVersion);
                            EventTracker.getInstance().track("update_version", "event_log", izInfo);
                        }

                        @Override
                        public void onUpdateStart() {
                        }

                        @Override
                        public void onNoUpdate() {
                            jumpToNextPage();
                        }

                        @Override
                        public void onCancelUpdate() {
                            JSONObject izInfo = new JSONObject();
                            izInfo.put("latestVersion", appVersion);
                            EventTracker.getInstance().track("quit_update", "event_log", izInfo);
                            jumpToNextPage();
                        }

                        @Override
                        public void onUpdateFailed() {
                            jumpToNextPage();
                        }
                    });
            }

            @Override
            public void onRpcException(String errorCode, String errorMsg, String uniCode, Object... objects) {
                super.onRpcException(errorCode, errorMsg, uniCode, objects);
                LogUtil.d(TAG, "onRpcException");
                // A failed update check shows the server message and still moves on, so the flow
                // never stops on the update service.
                showToast(errorMsg);
                jumpToNextPage();
            }
        };

        cityExcutor = new RpcExcutor<CityResult>(this, 0) {
            @Override
            public ApiCall<CityResult> excute(Object... objects) {
                String uuid = HDDeviceHelper.getDeviceUuid();
                // objects[0..2] are read as the city name and the two scaled coordinates that
                // onLocationChanged passes; the coordinates are parsed back from their string form
                // with Integer.valueOf.
                return ApiClient.create(RpcApi.class)
                    .getCity(String.valueOf(objects[0]), Integer.valueOf(String.valueOf(objects[1])),
                        Integer.valueOf(String.valueOf(objects[2])), uuid, "Android");
            }

            @Override
            public void onRpcFinish(CityResult resultDto, Object... objects) {
                super.onRpcFinish(resultDto, objects);
                JSONObject izCityInfo = new JSONObject();
                izCityInfo.put("cityId", resultDto.cityId);
                izCityInfo.put("cityName", resultDto.cityName);
                // cityId and the LOCATION_CITY_KEY cache are set before the update check starts
                // with the same id.
                cityId = resultDto.cityId;
                JsonCache.getInstance().put("LOCATION_CITY_KEY", izCityInfo);
                updateExcutor.start(resultDto.cityId);
            }

            @Override
            public void onRpcException(String errorCode, String errorMsg, String uniCode, Object... objects) {
                super.onRpcException(errorCode, errorMsg, uniCode, objects);
                // A failed city lookup ends the flow: the dialog shows the server message or, when
                // it is empty, a default message, and its only button exits the app.
                showTipDialog(TextUtils.isEmpty(errorMsg) ? "你当前所在的城市尚未开通业务，敬请期待！" : errorMsg
                    , null, "好的", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTipDialog();
                            AppManager.exitApp();
                        }
                    }, null);
            }
        };

        // Both calls run without the executor's progress dialog.
        updateExcutor.setShowProgressDialog(false);
        cityExcutor.setShowProgressDialog(false);

    }

    /**
     * 跳转到目标页面
     */
    private void jumpToNextPage() {
        // Every branch sets PermissionPage to true before leaving. The target is VersionActivity
        // while VersionPage is false or unset, otherwise AdvertActivity when a non-empty
        // AdvertImageUrl is stored, otherwise HomeActivity.
        String AdvertImageUrl = SpUtil.getString("AdvertImageUrl");
        if (!SpUtil.getBoolean("VersionPage")) {
            SpUtil.putBoolean("PermissionPage", true);
            Intent intent = new Intent(this, VersionActivity.class);
            startTargetActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(AdvertImageUrl)) {
            SpUtil.putBoolean("PermissionPage", true);
            Intent intent = new Intent(this, AdvertActivity.class);
            startTargetActivity(intent);
            finish();
        } else {
            SpUtil.putBoolean("PermissionPage", true);
            Intent intent = new Intent(this, HomeActivity.class);
            startTargetActivity(intent);
            finish();
        }
    }

    private void startTargetActivity(Intent intent) {
        // Copies the GT_PUSH extra from the intent that opened this screen onto the outgoing
        // intent, only when that extra is present, then starts the target and finishes this
        // activity.
        String gtPush = null;
        if (getIntent() != null) {
            if (getIntent().hasExtra("GT_PUSH")) {
                gtPush = getIntent().getStringExtra("GT_PUSH");
            }
        }
        if (gtPush != null && intent != null) {
            intent.putExtra("GT_PUSH", gtPush);
        }
        startActivity(intent);
        finish();
    }

}
