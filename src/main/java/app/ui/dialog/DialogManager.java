/*
 * Facade that ties one activity to a DialogHelper and forwards each call to it, mostly unchanged.
 * The constructor passes the activity to the controller's addActivity, and dismissAll is the only
 * place that calls removeActivity. Some overloads fill in fixed values: the three-argument
 * showTextLoading always requests spinning progress, and the shorter showCustomConfirm keeps the
 * back key enabled.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import sdk.core.ActivityController;
import sdk.core.SdkCore;

public class DialogManager {
    public static final String TAG = "a";
    public Activity activity;
    public DialogHelper dialogHelper;
    /**
     * Fetched from the SdkCore singleton in the constructor. The field starts null, so the fetch
     * runs for every instance.
     */
    public ActivityController handler ;

    public DialogManager(Activity activity) {
        this.activity = activity;
        if(handler == null) {
            handler =  SdkCore.getInstance().getActivityController();
        }
        dialogHelper = new DialogHelper(activity);
        handler.addActivity(activity);
    }

    public void showLoading(String msg) {
        dialogHelper.showLoading(msg);
    }

    public void dismissLoading() {
        dialogHelper.dismissLoading();
    }

    public void showToast(String msg, int duration) {
        dialogHelper.showToast(msg, duration);
    }

    public void showCenterToast(String msg, int duration) {
        dialogHelper.showCenterToast(msg, duration);
    }


    public void dismissTextLoading() {
        dialogHelper.dismissTextLoading();
    }

    /**
     * Closes only the text-loading dialog and the alert. The loading dialog, custom confirm and
     * toasts are left to their own dismiss calls. removeActivity runs first on the caller's
     * thread, while both closes are posted to the UI thread.
     */
    public void dismissAll() {
        if(handler != null) {
            handler.removeActivity(this.activity);
        }
        dialogHelper.dismissTextLoading();
        dialogHelper.dismissAlertDialog();
    }

    /**
     * canCancel is a boxed Boolean that is unboxed when passed on, so a null value throws a
     * NullPointerException here. It controls outside-touch cancel, not the back key.
     */
    public void showConfirm(String title, String msg, String positiveBtn, View.OnClickListener onPositiveListener, String negativeButton, View.OnClickListener onNegativeListener, Boolean canCancel, boolean backKeyEnabled) {
        dialogHelper.showConfirm(title, msg, positiveBtn, onPositiveListener,negativeButton, onNegativeListener, canCancel, backKeyEnabled);
    }

    /**
     * 文字提示
     * @see DialogHelper#showTextLoading(String, boolean, DialogInterface.OnCancelListener, boolean)
     * @param msg 显示信息
     * @param cancelable 能否取消
     * @param onCancelListener 取消监听
     */
    public void showTextLoading(String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // Progress always spins; no method of this class can hide it.
        dialogHelper.showTextLoading(msg, cancelable, onCancelListener, true);
    }

    public void showTextLoading(String msg) {
        // Cancelable, with no cancel listener and spinning progress, as in DialogHelper's
        // one-argument overload.
        dialogHelper.showTextLoading(msg);
    }

    public void dismissConfirm() {
        dialogHelper.dismissConfirm();
    }


    public void showAlert(String title, String msg, String positiveButton, DialogInterface.OnClickListener onPositiveListener, String negativeButton, DialogInterface.OnClickListener onNegativeListener) {
        dialogHelper.showAlert(title, msg, positiveButton, onPositiveListener, negativeButton, onNegativeListener);
    }

    /**
     * 设置对话框点击屏幕外面，不会消失
     * @see #showAlert(String, String, String, DialogInterface.OnClickListener, String, DialogInterface.OnClickListener, Boolean)
     * @param title 标题
     * @param msg 提示信息
     * @param positiveButton 确定按钮
     * @param onPositiveListener 确定监听
     * @param negativeButton 取消按钮
     * @param onNegativeListener 取消监听
     * @param canCancel 设置对话框点击屏幕外面，dialog不消失
     */
    public void showAlert(String title, String msg, String positiveButton, DialogInterface.OnClickListener onPositiveListener, String negativeButton, DialogInterface.OnClickListener onNegativeListener, Boolean canCancel) {
        // Same unboxing as in showConfirm: a null canCancel throws before anything is shown.
        dialogHelper.showAlert(title, msg,positiveButton, onPositiveListener, negativeButton, onNegativeListener, canCancel);
    }


    public void dismissProgress() {
        dialogHelper.dismissProgress();
    }

    public void showUniqueToast(String msg, int duration) {
        dialogHelper.showUniqueToast(msg, duration);
    }

    public void dismissAlertDialog() {
        dialogHelper.dismissAlertDialog();
    }

    public boolean isAlertShowing() {
        return dialogHelper.isAlertShowing();
    }

    public boolean isLoadingShowing() {
        return dialogHelper.isLoadingShowing();
    }

    public void showCustomConfirm(String title, String msg, String positiveButton,
                                  String negativeButton, View.OnClickListener onPositiveListener,
                                  View.OnClickListener onNegativeListener, boolean closeCurrent) {
        // closeCurrent reaches DialogHelper as its canceledOnTouchOutside argument, and the back
        // key stays enabled.
        dialogHelper.showCustomConfirm(title, msg, positiveButton, negativeButton, onPositiveListener, onNegativeListener ,closeCurrent, true);
    }
    public void showCustomConfirm(String title, String msg, String positiveButton,
                                  String negativeButton, View.OnClickListener onPositiveListener,
                                  View.OnClickListener onNegativeListener, boolean closeCurrent, boolean backPress) {
        // backPress is forwarded as backKeyEnabled.
        dialogHelper.showCustomConfirm(title, msg, positiveButton, negativeButton, onPositiveListener, onNegativeListener ,closeCurrent, backPress);
    }
}
