/*
 * Shared base for one-click login page styles. It holds the host activity, its application context
 * and the auth helper, and init picks the concrete style for a UI type. updateScreenSize measures
 * the display in dp and swaps width and height by rotation into the two screen fields. release
 * detaches both listeners from the helper and removes both kinds of registered config. Subclasses
 * supply configAuthPage.
 */
package com.calvario.client.aliyun;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvario.client.R;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig implements AuthPageConfig {

    public Activity mActivity;
    public PhoneNumberAuthHelper mAuthHelper;
    public Context mContext;

    /*屏幕宽*/
    public int mScreenWidthDp;
    /*屏幕高*/
    public int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper mAuthHelper) {
        this.mActivity = activity;
        // The application context, not the activity, is used for the size conversions and for
        // building the switch view.
        this.mContext = activity.getApplicationContext();
        this.mAuthHelper = mAuthHelper;
    }


    /**
     * Only FULL_PORT yields a config; every other UI type returns null, so callers must check the
     * result.
     */
    public static AuthPageConfig init(Constant.UI_TYPE uiType, Activity activity, PhoneNumberAuthHelper mAuthHelper) {
        switch (uiType){
            case FULL_PORT:
                return new FullPortConfig(activity, mAuthHelper);
            default:
                return null;
        }
    }

    /**
     * Does nothing by default; subclasses override it to refresh the page when it is shown.
     */
    @Override
    public void onResume() {

    }

    /**
     * 该 view 展示在一键登录Button下方
     *
     * @param btnOffsetYdp 登录Button的 offsetY
     */
    public View initSwitchView(int btnOffsetYdp) {
        // The offset and the 30dp height are both converted from dp to px.
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(mContext, 30));
        // The top margin pushes the text below the login button. For example, an offset of 400dp
        // at density 2.75 becomes a margin of 1100px.
        relativeLayoutParams.setMargins(0, AppUtils.dp2px(mContext, btnOffsetYdp), 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setText(R.string.other_phonenumber_login);
        textView.setTextColor(Color.parseColor("#2D3F50"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(relativeLayoutParams);

        return textView;
    }

    /**
     * 关闭SDK相关资源，这里代表关闭授权页时
     */
    @Override
    public void release() {
        // After these four calls the helper no longer calls back into this object or keeps the
        // custom layouts it was given.
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    public void updateScreenSize(int screenOrientation) {
        int mPhoneWidth;
        int mPhoneHeight;
        // Both dimensions are read in pixels and then converted to dp with the same rounding as
        // AppUtils.px2dp.
        mPhoneHeight = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext));
        mPhoneWidth = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));
        int activityRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // 方向为 BEHIND 时取 Activity 请求的方向
        if (screenOrientation == 3) {
            // The requested orientation then decides which branch below applies, in place of
            // BEHIND.
            screenOrientation = mActivity.getRequestedOrientation();
        }
        // getRotation 0，1，2，3分别对应 0，90，180，270
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            // Forcing 1 (ROTATION_90) makes the switch swap width and height for any landscape
            // request.
            activityRotation = 1;
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            // Forcing 2 (ROTATION_180) keeps width and height as measured for any portrait
            // request. Any other orientation uses the display's actual rotation.
            activityRotation = 2;
        }
        // For example, a 1080x2340px display at density 2.75 measures 393x851dp. With a landscape
        // request this becomes width 851 and height 393.
        switch (activityRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = mPhoneWidth;
                mScreenHeightDp = mPhoneHeight;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = mPhoneHeight;
                mScreenHeightDp = mPhoneWidth;
                break;
            // An unexpected rotation value leaves both screen fields unchanged from their last
            // value.
            default:
                break;
        }
    }

}
