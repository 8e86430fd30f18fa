/*
 * Shows and dismisses dialogs and toasts for one activity, keeping at most one dialog of each kind
 * in a field so that the next show can close the previous one first. Most methods post their work
 * with runOnUiThread, so they can be called from other threads, and many skip the work when the
 * activity is finishing. showLoading, dismissLoading and isLoadingShowing act on the calling
 * thread instead. The dismiss methods that run on the UI thread null their field afterwards, and
 * exceptions are printed or swallowed rather than thrown.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.share.dialog.ConfirmDialog;
import app.share.dialog.LoadingDialog;
import app.share.dialog.ProgressDialog2;
import app.toast.SafeToast;
import app.toast.WindowToast;

import com.calvario.sdk.ui.R;

import java.lang.reflect.Field;

public class DialogHelper {
    /**
     * Host for every dialog and toast. The constructor does not check it, yet most methods call
     * runOnUiThread on it directly, so it must be non-null.
     */
    public Activity activity;
    public AlertDialog alertDialog;
    public ConfirmDialog confirmDialog;
    /**
     * Holds the ProgressDialog2 created by showTextLoading, stored under the AlertDialog type.
     */
    public AlertDialog textLoadingDialog;
    /**
     * Last toast from showToastInContext or showUniqueToast, which dismissProgress clears;
     * showToast and showCenterToast do not keep theirs.
     */
    public SafeToast toast;
    public WindowToast progressDialog;
    public LoadingDialog loadingDialog;

    /**
     * Text and epoch-millisecond time of the last toast shown by showUniqueToast, used to drop
     * repeats within 2 seconds.
     */
    public long lastToastTime;
    public String lastToastMessage;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 全局dialog弹出方法，同一时刻永远保持只有一个弹窗
     * @param msg 提示信息
     */
    public void showLoading(final String msg) {
        // Unlike most methods here, this runs on the caller's thread instead of posting to the UI
        // thread; any exception is printed and swallowed.
        try{
            // msg is passed only at construction, so the previous dialog is closed and a new one is
            // created with the current message.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(activity, msg);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss loading dialog
     */
    public void dismissLoading() {
        try{
            // loadingDialog stays set after dismissal, so isLoadingShowing still reads it and
            // returns false.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示可取消，可以设置进度是否转动的遮罩弹窗
     * @param msg 提示信息
     * @param isCancelable 能是否取消
     * @param onCancelListener 取消监听
     * @param progressVisible 进度条是否旋转
     */
    public void showTextLoading(final String msg, final boolean isCancelable, final DialogInterface.OnCancelListener onCancelListener, final boolean progressVisible) {
        // The dismissal is queued on the UI thread before the new show, and runOnUiThread keeps
        // that order, so the old dialog closes before the new one is created.
        this.dismissTextLoading();
        // Nothing is posted while the activity is finishing. The check repeats inside the runnable
        // because the activity may start finishing before the runnable runs.
        if (activity != null && !activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (DialogHelper.this.activity != null && !DialogHelper.this.activity.isFinishing()) {
                            // The field is typed AlertDialog, so setting progress visibility needs
                            // a cast back to ProgressDialog2.
                            DialogHelper.this.textLoadingDialog = new ProgressDialog2(DialogHelper.this.activity);
                            DialogHelper.this.textLoadingDialog.setMessage(msg);
                            ((ProgressDialog2)DialogHelper.this.textLoadingDialog).setProgressVisible(progressVisible);
                            DialogHelper.this.textLoadingDialog.setCancelable(isCancelable);
                            DialogHelper.this.textLoadingDialog.setOnCancelListener(onCancelListener);
                            DialogHelper.this.textLoadingDialog.show();
                            // Outside touches never cancel this dialog; when isCancelable is true,
                            // the back key still can.
                            DialogHelper.this.textLoadingDialog.setCanceledOnTouchOutside(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }
    /**
     * 显示可取消的遮罩弹窗
     * @param msg 提示信息
     */
    public void showTextLoading(final String msg) {
        // Cancelable, with no cancel listener and with the progress spinning.
        this.showTextLoading(msg, true, null, true);
    }

    /**
     * 显示可取消的遮罩弹窗
     * @param progressVisible 进度条是否旋转
     * @param msg 提示信息
     */
    public void showTextLoading(final boolean progressVisible, final String msg) {
        this.showTextLoading(msg, true, null, progressVisible);
    }


    /**
     * 关闭遮罩弹窗
     */
    public void dismissTextLoading() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is dismissed while the activity is finishing, and the field then
                    // keeps the old dialog. If the check or the dismissal throws, the field is
                    // cleared anyway.
                    if (DialogHelper.this.textLoadingDialog != null && DialogHelper.this.textLoadingDialog.isShowing() && !DialogHelper.this.activity.isFinishing()) {
                        DialogHelper.this.textLoadingDialog.dismiss();
                        DialogHelper.this.textLoadingDialog = null;
                    }
                } catch (Exception e) {
                    DialogHelper.this.textLoadingDialog = null;
                }

            }
        });
    }

    /**
     * 弹出Android 原生提示框
     * @param msg 提示信息
     */
    public void showAlert(String title, String msg, String positiveButton, DialogInterface.OnClickListener onPositiveListener, String negativeButton, DialogInterface.OnClickListener onNegativeListener) {
        this.showAlert(title, msg, positiveButton, onPositiveListener, negativeButton, onNegativeListener, false);
    }

    /**
     * @param title 标题
     * @param msg 提示信息
     * @param positiveButton 确定按钮
     * @param onPositiveListener 确定监听
     * @param negativeButton 取消按钮
     * @param onNegativeListener 取消监听
     * @param canceledOnTouchOutside 失去焦点时 dialog不消失
     */
    public void showAlert(final String title, final String msg, final String positiveButton, final DialogInterface.OnClickListener onPositiveListener, final String negativeButton, final DialogInterface.OnClickListener onNegativeListener, final boolean canceledOnTouchOutside) {
        // Same ordering as in showTextLoading: the old alert is closed before this one is built.
        this.dismissAlertDialog();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DialogHelper.this.activity != null && !DialogHelper.this.activity.isFinishing()) {

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DialogHelper.this.activity, R.style.NormalDialog);
                        if (title != null) {
                            builder.setTitle(title);
                        }

                        if (msg != null) {
                            // A message containing a closing html or font tag is parsed as HTML,
                            // so markup such as font colors is shown styled rather than as raw
                            // tags.
                            if (msg.contains("</html>") || msg.contains("</font>")) {
                                builder.setMessage(Html.fromHtml(msg));
                            } else {
                                builder.setMessage(msg);
                            }
                        }
                        if (positiveButton != null) {
                            builder.setPositiveButton(positiveButton, onPositiveListener);
                        }

                        if (negativeButton != null) {
                            builder.setNegativeButton(negativeButton, onNegativeListener);
                        }

                        // Null title, message or button labels are simply omitted. The back key
                        // cannot cancel the alert; only its buttons, or an outside touch when
                        // allowed, close it.
                        DialogHelper.this.alertDialog = builder.show();
                        DialogHelper.this.alertDialog.setCancelable(false);
                        DialogHelper.this.alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                        DialogHelper.this.alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 弹出带有点击监听的提示框，点击取消后dialog消失
     * @param title 标题
     * @param msg 提示信息
     * @param positiveButton 确定按钮
     * @param onPositiveListener 确定监听
     * @param negativeButton 取消按钮
     * @param onNegativeListener 取消监听
     * @param canceledOnTouchOutside 点击dialog外面，dialog是否消失
     * @param backKeyEnabled 为false时屏蔽返回键
     */
    public void showConfirm(final String title, @Nullable final String msg, final String positiveButton, final View.OnClickListener onPositiveListener, final String negativeButton, final View.OnClickListener onNegativeListener, final boolean canceledOnTouchOutside, final boolean backKeyEnabled) {
        // showConfirm shares alertDialog with showAlert, so opening a confirm closes any open
        // alert, and the reverse.
        this.dismissAlertDialog();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DialogHelper.this.activity != null && !DialogHelper.this.activity.isFinishing()) {

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DialogHelper.this.activity, R.style.NormalDialog);
                        // Unlike showAlert, the title and both buttons are set even when null, and
                        // only a closing font tag triggers HTML parsing.
                        builder.setTitle(title);
                        if(msg != null && msg.contains("</font>")){
                            builder.setMessage(Html.fromHtml(msg));
                        }else{
                            builder.setMessage(msg);
                        }
                        // Both wrappers call the View listener with a null view, so neither
                        // listener may be null or rely on its argument. The builder's buttons also
                        // close the dialog after the click.
                        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNegativeListener.onClick(null);
                            }
                        });
                        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onPositiveListener.onClick(null);
                            }
                        });

                        DialogHelper.this.alertDialog = builder.create();
                        DialogHelper.this.alertDialog.show();
                        // The dialog stays cancelable, so the back key closes it unless
                        // backKeyEnabled is false; this flag affects only outside touches.
                        DialogHelper.this.alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                        if(!backKeyEnabled) {
                            DialogHelper.this.alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Returning true consumes the key. Only the back key is
                                    // swallowed, and every other key keeps its default handling.
                                    return keyCode == KeyEvent.KEYCODE_BACK;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * 自定义提示框
     * @see #showConfirm(String, String, String, View.OnClickListener, String, View.OnClickListener, boolean, boolean)
     * @param title 标题
     * @param msg 提示信息
     * @param positiveButton 确定按钮
     * @param onPositiveListener 确定监听
     * @param negativeButton 取消按钮
     * @param onNegativeListener 取消监听
     */
    public void showCustomConfirm(final String title, final String msg, final String positiveButton, final String negativeButton, final View.OnClickListener onPositiveListener, final View.OnClickListener onNegativeListener, final boolean canceledOnTouchOutside, final boolean backKeyEnabled) {
        // This check runs before anything is posted, so with a finishing activity the method
        // returns without closing the current confirm.
        if(this.activity == null || this.activity.isFinishing()){
            return;
        }
        this.dismissConfirm();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DialogHelper.this.activity != null && !DialogHelper.this.activity.isFinishing()) {
                        // The caller's canceledOnTouchOutside goes only into the constructor; the
                        // next line then sets the dialog's own outside-touch cancel to false
                        // regardless.
                        DialogHelper.this.confirmDialog = new ConfirmDialog(DialogHelper.this.activity, title, msg, positiveButton, negativeButton, onPositiveListener, onNegativeListener, canceledOnTouchOutside);
                        DialogHelper.this.confirmDialog.setCanceledOnTouchOutside(false);
                        // DialogManager's shorter showCustomConfirm always passes true here.
                        DialogHelper.this.confirmDialog.setBackPressEnabled(backKeyEnabled);
                        DialogHelper.this.confirmDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * dismiss 自定义提示框
     * @see #showCustomConfirm(String, String, String, String, View.OnClickListener, View.OnClickListener, boolean, boolean)
     */
    public void dismissConfirm() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DialogHelper.this.confirmDialog != null && DialogHelper.this.confirmDialog.isShowing() && !DialogHelper.this.activity.isFinishing()) {
                        DialogHelper.this.confirmDialog.dismiss();
                        DialogHelper.this.confirmDialog = null;
                    }
                } catch (Exception e) {
                    DialogHelper.this.confirmDialog = null;
                }

            }
        });
    }

    /**
     *原生 dismiss提示框
     * @see #showAlert(String, String, String, DialogInterface.OnClickListener, String, DialogInterface.OnClickListener)
     */
    public void dismissAlertDialog() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same rule as dismissTextLoading: while the activity is finishing, the field
                    // is kept unless the check throws.
                    if (DialogHelper.this.alertDialog != null && DialogHelper.this.alertDialog.isShowing() && !DialogHelper.this.activity.isFinishing()) {
                        DialogHelper.this.alertDialog.dismiss();
                        DialogHelper.this.alertDialog = null;
                    }
                } catch (Exception e) {
                    DialogHelper.this.alertDialog = null;
                }

            }
        });
    }

    public void showToast(final String message, final int duration) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty message shows nothing. Each call inflates a fresh view and a new
                // toast, centered and shifted 200 px down. The toast is not stored, so
                // dismissProgress cannot clear it.
                if(!TextUtils.isEmpty(message)) {
                    SafeToast toast = new SafeToast(activity);
                    View view = LayoutInflater.from(activity).inflate(R.layout.transient_notification, null);
                    ((TextView)view.findViewById(android.R.id.message)).setText(message);
                    toast.setView(view);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                }
            }
        });
    }

    public void showCenterToast(final String message, final int duration) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(message)) {
                    SafeToast toast = new SafeToast(activity);
                    // Same as showToast, but with the centered layout and no vertical offset.
                    View view = LayoutInflater.from(activity).inflate(R.layout.transient_notification_center, null);
                    ((TextView)view.findViewById(android.R.id.message)).setText(message);
                    toast.setView(view);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }


    public void showToastInContext(final String message, final int duration, final Context context) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(message)) {
                    // The view is inflated with the given context instead of the activity, and
                    // only the posting uses the activity. The toast is kept in the shared field,
                    // so dismissProgress can clear it.
                    DialogHelper.this.toast = new SafeToast(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.transient_notification, null);
                    ((TextView)view.findViewById(android.R.id.message)).setText(message);
                    DialogHelper.this.toast.setView(view);
                    DialogHelper.this.toast.setDuration(duration);
                    DialogHelper.this.toast.setGravity(Gravity.CENTER, 0, 0);
                    DialogHelper.this.toast.show();
                }
            }
        });
    }

    public void showUniqueToast(final String message, final int duration) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A repeat of the last unique message within 2000 ms is dropped: if a message is
                // shown at t=0, the same text at t=1500 is skipped and at t=2100 is shown. Skipped
                // repeats do not refresh the time, so the window counts from the last toast
                // actually shown.
                if(!TextUtils.isEmpty(lastToastMessage) && TextUtils.equals(message, lastToastMessage) && System.currentTimeMillis() - lastToastTime < 2000L) {
                    return;
                }

                if(TextUtils.isEmpty(message)) {
                    return;
                }

                lastToastMessage = message;
                lastToastTime = System.currentTimeMillis();

                toast = new SafeToast(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.transient_notification, null);
                ((TextView)view.findViewById(android.R.id.message)).setText(message);
                toast.setView(view);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 200);
                toast.show();
            }
        });
    }

    public void dismissProgress() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If clearing either object throws, both fields are set to null, so a later
                    // call does not retry them.
                    if(toast != null) {
                        toast.clearAll();
                        toast = null;
                    }

                    if(progressDialog != null) {
                        progressDialog.clearAll();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                     toast = null;
                     progressDialog = null;
                }

            }
        });
    }

    public int dpToPx(int dp, Context context) {
        // For example, 16 dp at density 2.5 gives 40. The cast truncates fractions, so 3 dp at
        // density 1.5 gives 4 from 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,
                context.getResources().getDisplayMetrics());
    }

    public boolean isAlertShowing() {
        // Returns false once the activity is finishing, even if the dialog is still on screen.
        return this.alertDialog != null && this.alertDialog.isShowing() && !activity.isFinishing();
    }

    public boolean isLoadingShowing() {
        try{
            // Returns false when no loading dialog was ever shown or when the check throws.
            if (this.loadingDialog != null) {
                return this.loadingDialog.isShowing();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setViewContext(@NonNull View view, @NonNull Context context) {
        try {
            // Replaces View's private mContext by reflection, so the view's getContext() returns
            // the new context afterwards. A missing field or denied access is printed and leaves
            // the view unchanged; any other exception reaches the caller.
            Field mContext = View.class.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(view, context);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
