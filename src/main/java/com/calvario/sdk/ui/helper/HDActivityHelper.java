/*
 * Gives an Activity one object through which it shows and dismisses alerts, progress dialogs,
 * loading dialogs and toasts, and through which it registers with the application. Construction
 * looks up the application from the HDBaseConfig singleton, pushes the activity onto it, and
 * creates the HDDialogHelper that every UI method forwards to. finish undoes the registration.
 * Create it with a live activity before calling any other method.
 */
package com.calvario.sdk.ui.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.IHDApplication;

/**
 * @file: HDActivityHelper
 * @package: com.calvario.sdk.ui.helper
 * @description: Activity 辅助类,实现框架内 Activity共用的一些方法
 */

public class HDActivityHelper {
    public static final String TAG = "HDActivityHelper";
    public Activity mActivity;
    public IHDApplication mApp;
    public HDDialogHelper mHDDialogHelper;


    /**
     * 构造函数
     * @param activity {@link Activity} 上下文
     */
    public HDActivityHelper(Activity activity) {
        this.mActivity = activity;

        // A new instance always has mApp null here, so the application always comes from the
        // HDBaseConfig singleton. That singleton must already hold an application, because
        // pushActivity below is called on it without a check.
        if (mApp == null) {
            mApp = HDBaseConfig.getInstance().getHDApplication();
        }
        mHDDialogHelper = new HDDialogHelper(mActivity);
        mApp.pushActivity(mActivity);
    }

    public void alert(String title, String message, String positive, DialogInterface.OnClickListener positiveListener
            , String negative, DialogInterface.OnClickListener negativeListener) {
        mHDDialogHelper.alert(title, message, positive, positiveListener, negative, negativeListener);
    }

    public void alert(String title, String message, String positive, DialogInterface.OnClickListener positiveListener
            , String negative, DialogInterface.OnClickListener negativeListener, Boolean isCanceledOnTouchOutside) {
        mHDDialogHelper.alert(title, message, positive, positiveListener, negative, negativeListener, isCanceledOnTouchOutside);
    }

    /**
     * Forwards with backpress set to true; use the eight-argument overload to choose that value.
     */
    public void alert(String mesTitle, String mesHotline, String confirm, String cancel, View.OnClickListener confirmListener,
                      View.OnClickListener cancelListener, boolean clickDismiss) {
        mHDDialogHelper.alert(mesTitle, mesHotline, confirm, cancel, confirmListener, cancelListener, clickDismiss, true);
    }

    public void alert(String mesTitle, String mesHotline, String confirm, String cancel, View.OnClickListener confirmListener,
                      View.OnClickListener cancelListener, boolean clickDismiss, boolean backpress) {
        mHDDialogHelper.alert(mesTitle, mesHotline, confirm, cancel, confirmListener, cancelListener, clickDismiss, backpress);
    }

    public void customAlert(String title, String msg, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener, Boolean isCanceledOnTouchOutside, boolean isCanceledBackClick) {
        mHDDialogHelper.customAlert(title, msg, positive, positiveListener, negative, negativeListener, isCanceledOnTouchOutside, isCanceledBackClick);
    }

    /**
     * Returns false as soon as the activity is finishing, even if the dialog window is still up.
     */
    public boolean isAlertShowing(){
        return mHDDialogHelper.isAlertDialogShowing();
    }

    public void dismissAlertDialog() {
        mHDDialogHelper.dismissAlertDialog();
    }

    public void dismissHDAlertDialog() {
        mHDDialogHelper.dismissHDAlertDialog();
    }

    public void dismissAllToast() {
        mHDDialogHelper.dismissAllToast();
    }

    public void showProgressDialog(String message) {
        mHDDialogHelper.showProgressDialog(message);
    }

    /**
     * Passes true as the last argument, which makes HDDialogHelper keep the progress spinner
     * visible.
     */
    public void showProgressDialog(String message, boolean isCancelable, DialogInterface.OnCancelListener listener) {
        mHDDialogHelper.showProgressDialog(message, isCancelable, listener, true);
    }


    public void dismissProgressDialog() {
        mHDDialogHelper.dismissProgressDialog();
    }

    public void toast(String text, int duration) {
        mHDDialogHelper.toast(text, duration);
    }

    public void toastCenter(String text, int duration) {
        mHDDialogHelper.toastCenter(text, duration);
    }

    public void toastWithCenter(String text, int duration) {
        mHDDialogHelper.toastWithCenter(text, duration);
    }

    /**
     * Call this during the activity's own teardown. It drops the activity from the application's
     * registry and posts dismissal of the progress dialog and the plain alert dialog. The HD
     * alert, toasts and loading dialog are left to their own dismiss methods.
     */
    public void finish() {
        if (mApp != null) {
            mApp.removeActivity(mActivity);
        }
        dismissProgressDialog();
        dismissAlertDialog();
    }

    public boolean isShowLoading() {
        return mHDDialogHelper.isShowLoading();
    }

    public void showLoading(String message) {
        mHDDialogHelper.showLoading(message);
    }

    public void hideLoading() {
        mHDDialogHelper.hideLoading();
    }
}
