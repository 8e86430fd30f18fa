/*
 * Full-screen portrait style of the one-click login page. configAuthPage installs a click listener
 * that acts on the SDK's control codes and registers a custom top layout with back and other-login
 * buttons. It clears earlier registrations before adding its own XML config, then applies the
 * visual UI config with an orientation chosen by Android version. All handlers work through
 * mActivity and mAuthHelper from the base class.
 */
package com.calvario.client.aliyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.calvario.client.R;
import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortConfig extends BaseUIConfig{

    /**
     * Tag used for every HDLog call in the click listener.
     */
    public final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper mAuthHelper) {
        super(activity, mAuthHelper);
    }


    @Override
    public void configAuthPage() {
        /**
         *  设置授权页点击事件
         */
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                JSONObject jsonObject = null;
                try {
                    // An empty payload leaves jsonObject null, while unparsable JSON gives an
                    // empty object, on which optBoolean returns false and optString returns an
                    // empty string.
                    jsonObject = TextUtils.isEmpty(jsonObj) ? null : new JSONObject(jsonObj);
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                // Codes not listed below are ignored.
                switch (code) {
                    // 默认返回按钮
                    case "700000":
                        HDLog.e(TAG, "点击了授权页默认返回按钮");
                        // The default back button closes the login page and also finishes the host
                        // activity.
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    // 默认切换其他登录方式
                    case "700001":
                        HDLog.e(TAG, "点击了授权页默认切换其他登录方式");
                        // Only logged, since setSwitchAccHidden(true) below hides this default
                        // button.
                        break;
                    // 一键登录按钮
                    case "700002":
                        // Logs an event first, then shows its own toast if the privacy box is
                        // unchecked; the SDK's default toast is turned off by
                        // setLogBtnToastHidden(true). No toast appears unless the host is an
                        // HDBaseActivity.
                        SLSLogManager.getInstance().log("auto_log_in",
                                "event_log", null);
                        if (!jsonObject.optBoolean("isChecked")) {
                            if (mActivity instanceof HDBaseActivity) {
                                ((HDBaseActivity) mActivity).showToast("请先阅读并勾选同意相关协议");
                            }
                        }
                        break;
                    // checkbox 状态变化
                    case "700003":
                        HDLog.e(TAG, "checkbox状态变为"+ jsonObject.optBoolean("isChecked"));
                        break;
                    // 点击协议
                    case "700004":
                        HDLog.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        break;
                }
            }
        });

        /**
         *  自定义顶部布局
         */
        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_one_click_nav, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Unlike code 700000, the custom back button closes the login page but
                        // leaves the host activity running.
                        findViewById(R.id.action_back_view).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAuthHelper.quitLoginPage();
                            }
                        });
                        findViewById(R.id.other_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result comes back to mActivity's onActivityResult under
                                // request code 10002. The CanOneClick extra is set to true.
                                Intent intent = new Intent(mActivity, MessageLoginActivity.class);
                                intent.putExtra("CanOneClick", true);
                                mActivity.startActivityForResult(intent, 10002);
                            }
                        });
                    }
                })

                .build();

        // 移除上一个页面的配置
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Both kinds of config are removed first so that only the XML config added next stays
        // registered.
        mAuthHelper.removeAuthRegisterViewConfig();

        mAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);


        int orientation;
        // Only API level 26 exactly uses BEHIND, which BaseUIConfig.updateScreenSize resolves to
        // the activity's requested orientation; every other level is locked to sensor portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            /*
              Android O 上跟随下层 Activity 的方向
             */
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        // Vertical offsets are stacked from the top: the 100-high logo at 90, the number at 212,
        // the slogan at 247, the privacy row at 290 and the login button at 340. Image settings
        // take drawable names, and the button text is empty, so its look comes from the background
        // image alone. The privacy box starts unchecked, so a first tap on login goes through the
        // code 700002 toast path above.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 导航栏背景色
                .setNavColor(Color.WHITE)
                // 是否隐藏导航栏
                .setNavHidden(true)
                //  logo
                .setLogoImgPath("login_logo")
                .setLogoHeight(100)
                .setLogoWidth(100)
                // logo 相对导航栏偏移
                .setLogoOffsetY(90)
                // 是否隐藏logo
                .setLogoHidden(false)
                // 号码颜色
                .setNumberColor(Color.parseColor("#2D3F50"))
                // 号码字号
                .setNumberSize(30)
                // 相对导航栏偏移
                .setNumFieldOffsetY(212)
                // slogan 相对导航栏偏移
                .setSloganOffsetY(247)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#8790A6"))
                // 认证按钮文字
                .setLogBtnText("")
                // 认证按钮文字字号
                .setLogBtnTextSize(18)
                // 认证按钮图片
                .setLogBtnBackgroundPath("login_btn_bg")
                // 按钮相对左右margin
                .setLogBtnMarginLeftAndRight(37)
                // 按钮相对导航栏偏移
                .setLogBtnOffsetY(340)
                .setPrivacyState(false)
                .setAppPrivacyOne("示例平台用户协议", "https://home.app.example/userPolicy.html?hdWebview=1")
                .setAppPrivacyTwo("隐私政策", "https://www.app.example/protocols/privacy-policy-android.html?hdWebview=1")
                .setPrivacyEnd("。")
                .setPrivacyTextSize(12)
                // 协议文字左对齐
                .setProtocolGravity(Gravity.LEFT)
                .setVendorPrivacySuffix("..")
                .setAppPrivacyColor(Color.parseColor("#2D3F50"), Color.parseColor("#02C5F5"))
                .setCheckedImgPath("one_click_login_checked")
                .setUncheckedImgPath("one_click_login_uncheck")
                .setCheckBoxHeight(24)
                .setCheckBoxWidth(24)
                // 协议栏相对导航栏偏移
                .setPrivacyOffsetY(290)
                // 隐藏默认的切换其他登录方式按钮
                .setSwitchAccHidden(true)
                // 隐藏未勾选协议时的默认toast
                .setLogBtnToastHidden(true)
                .setLightColor(true)
                // 协议页标题字号
                .setWebNavTextSize(20)
                // 自定义授权页进场和退场动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                //设置背景图
                .setPageBackgroundPath("page_background_color")
                .setScreenOrientation(orientation)
                .create());
    }
}
