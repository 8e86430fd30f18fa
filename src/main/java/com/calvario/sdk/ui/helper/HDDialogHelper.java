/*
 * Builds, shows and closes the dialogs and toasts for one Activity: a plain AlertDialog, an
 * HDAlertDialog, a progress dialog, a loading dialog and several toast styles. Each kind of dialog
 * lives in its own field, and showing a new one first dismisses the one already held there. Nearly
 * every method posts its work with runOnUiThread, so it can be called from any thread while the
 * fields are touched on the UI thread. showLoading, hideLoading and isShowLoading run on the
 * caller's thread instead. Most dialog work is skipped once the activity is finishing.
 */
package com.calvario.sdk.ui.helper;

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

import com.calvario.sdk.ui.R;
import com.calvario.sdk.ui.dialog.HDAlertDialog;
import com.calvario.sdk.ui.dialog.LoadingDialog;
import com.calvario.sdk.ui.toast.CustomToast;

import java.lang.reflect.Field;

import app.share.dialog.ProgressDialog2;
import app.toast.SafeToast;

public class HDDialogHelper {
    public Activity mActivity;

    /**
     * Holds the dialog from alert or customAlert. Both methods share this one slot, so showing
     * either replaces the other.
     */
    public AlertDialog mAlertDialog;

    /**
     * Typed as AlertDialog but created as ProgressDialog2 in showProgressDialog, which casts it
     * back to set the spinner's visibility.
     */
    public AlertDialog mProgressDialog;

    public LoadingDialog loadingDialog;

    public CustomToast mCustomToast;
    /**
     * Only toast and the three-argument toastCenter keep their toast here, where dismissAllToast
     * can clear it.
     */
    public SafeToast mToast;
    public HDAlertDialog hdAlertDialog;

    /**
     * The last text shown by toast and the time it was shown, used to suppress the same text when
     * it is repeated within 2000 ms.
     */
    public String lastToastMsg;
    public long lastToastTime;

    public HDDialogHelper(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isAlertDialogShowing() {
        // True only while a dialog exists, is showing, and the activity is not finishing.
        return !(mAlertDialog == null || !mAlertDialog.isShowing() || mActivity.isFinishing());
    }

    public void dismissAlertDialog() {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {

                // On a finishing activity the dialog is neither dismissed nor cleared. If dismiss
                // throws, the field is cleared anyway so the next alert starts fresh.
                try {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        if (!mActivity.isFinishing()) {
                            mAlertDialog.dismiss();
                            mAlertDialog = null;
                        }
                    }
                } catch (Exception e) {
                    mAlertDialog = null;
                }
            }
        });
    }

    public void dismissHDAlertDialog() {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                // Follows the same rules as dismissAlertDialog, applied to the HDAlertDialog slot.
                try {
                    if (hdAlertDialog != null && hdAlertDialog.isShowing()) {
                        if (!mActivity.isFinishing()) {
                            hdAlertDialog.dismiss();
                            hdAlertDialog = null;
                        }
                    }
                } catch (Exception e) {
                    hdAlertDialog = null;
                }
            }
        });
    }

    public void dismissAllToast() {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                // Clears and releases both toast objects. If clearAll throws, both fields are
                // still set to null.
                try {
                    if (mToast != null) {
                        mToast.clearAll();
                        mToast = null;
                    }
                    if (mCustomToast != null) {
                        mCustomToast.clearAll();
                        mCustomToast = null;
                    }
                } catch (Exception e) {
                    mToast = null;
                    mCustomToast = null;
                }
            }
        });
    }

    public void dismissProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        if (!mActivity.isFinishing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                } catch (Exception e) {
                    mProgressDialog = null;
                }
            }
        });
    }



    public void toast(final String msg, final int duration) {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                // 相同内容 2 秒内不重复提示
                if (!TextUtils.isEmpty(lastToastMsg)
                        && TextUtils.equals(msg, lastToastMsg)
                        && System.currentTimeMillis() - lastToastTime < 2000)
                    return;
                if (TextUtils.isEmpty(msg)) return;
                // The timestamp is refreshed only when a toast is actually shown. For example,
                // text shown at 1000 ms is dropped at 2500 ms (1500 < 2000), then shown again at
                // 3100 ms, which restarts the window.
                lastToastMsg = msg;
                lastToastTime = System.currentTimeMillis();
                mToast = new SafeToast(mActivity);
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                View v = inflater.inflate(R.layout.transient_notification, null);
                TextView tv = (TextView) v.findViewById(android.R.id.message);
                tv.setText(msg);
                mToast.setView(v);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 200);
                mToast.show();
            }
        });
    }

    public void toastCenter(final String msg, final int duration) {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                if (TextUtils.isEmpty(msg)) return;
                // This is a local instance, so dismissAllToast cannot reach this toast.
                SafeToast mToast = new SafeToast(mActivity);
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                View v = inflater.inflate(R.layout.transient_notification, null);
                TextView tv = (TextView) v.findViewById(android.R.id.message);
                tv.setText(msg);
                mToast.setView(v);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 200);
                mToast.show();
            }
        });
    }

    public void toastCenter(final String msg, final int duration, final Context context) {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                if (TextUtils.isEmpty(msg)) return;
                // Builds the toast and inflates its layout from the given context rather than the
                // activity, and centres it with no offset. The activity is still used to reach the
                // UI thread.
                mToast = new SafeToast(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View v = inflater.inflate(R.layout.transient_notification, null);
                TextView tv = (TextView) v.findViewById(android.R.id.message);
                tv.setText(msg);
                mToast.setView(v);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public void toastWithCenter(final String msg, final int duration) {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                if (TextUtils.isEmpty(msg)) return;
                SafeToast mToast = new SafeToast(mActivity);
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                // Works like toastCenter but uses the transient_notification_center layout and no
                // vertical offset.
                View v = inflater.inflate(R.layout.transient_notification_center, null);
                TextView tv = (TextView) v.findViewById(android.R.id.message);
                tv.setText(msg);
                mToast.setView(v);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public void customAlert(final String title, @Nullable final String msg, final String positive, final View.OnClickListener positiveListener,
                            final String negative, final View.OnClickListener negativeListener, final boolean isCanceledOnTouchOutside, final boolean isCanceledBackClick) {
        // When called on the UI thread, the dismissal runs at once. Otherwise both runnables are
        // posted in order, so the old dialog is dismissed before the new one is built.
        dismissAlertDialog();
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mActivity == null || mActivity.isFinishing())
                    return;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.NormalDialog);
                    builder.setTitle(title);
                    // Only text containing a closing font tag is parsed as HTML; for example,
                    // "<font color='red'>Error</font>" becomes styled text, while plain text is
                    // shown as is.
                    if (msg != null && msg.contains("</font>")) {
                        builder.setMessage(Html.fromHtml(msg));
                    } else {
                        builder.setMessage(msg);
                    }
                    builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The View listeners receive null, since a dialog button click
                            // supplies no view. Both listeners must therefore be non-null.
                            negativeListener.onClick(null);
                        }
                    });

                    builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            positiveListener.onClick(null);
                        }
                    });

                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                    mAlertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
                    // Cancelling with the back key stays enabled unless isCanceledBackClick is
                    // false, in which case the key listener consumes KEYCODE_BACK.
                    if(!isCanceledBackClick){
                        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                if (i == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  shouldcancel 为false 时  不会显示旋转进度条
     * @param msg
     * @param cancelable
     * @param cancelLitener
     * @param shouldcancel
     */
    public void showProgressDialog(final String msg,
                                   final boolean cancelable, final DialogInterface.OnCancelListener cancelLitener, boolean shouldcancel) {

        // The dismissal is posted before the finishing check. The check is repeated inside the
        // runnable because the activity can start finishing before it runs.
        dismissProgressDialog();

        if (mActivity == null || mActivity.isFinishing())
            return;

        final boolean flag = shouldcancel;

        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    if (mActivity == null || mActivity.isFinishing())
                        return;
                    mProgressDialog = new ProgressDialog2(mActivity);
                    mProgressDialog.setMessage(msg);
                    ((ProgressDialog2) mProgressDialog).setProgressVisible(flag);
                    mProgressDialog.setCancelable(cancelable);
                    mProgressDialog.setOnCancelListener(cancelLitener);
                    mProgressDialog.show();
                    // Set after show, so an outside touch never cancels this dialog; when
                    // cancelable is true, only the back key can cancel it.
                    mProgressDialog.setCanceledOnTouchOutside(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void alert(final String mesTitle, final String mesHotline, final String confirm, final String cancel, final View.OnClickListener confirmListener,
                      final View.OnClickListener cancelListener, final boolean clickDismiss, final boolean backpress) {

        // Unlike customAlert, this checks for a finishing activity before dismissing the previous
        // HDAlertDialog, so on a finishing activity nothing is posted.
        if (mActivity == null || mActivity.isFinishing())
            return;

        dismissHDAlertDialog();

        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    if (mActivity == null || mActivity.isFinishing())
                        return;
                    // clickDismiss and backpress are passed unchanged to HDAlertDialog, and an
                    // outside touch never cancels it.
                    hdAlertDialog = new HDAlertDialog(mActivity, mesTitle, mesHotline, confirm, cancel, confirmListener, cancelListener, clickDismiss);
                    hdAlertDialog.setCanceledOnTouchOutside(false);
                    hdAlertDialog.setBackpress(backpress);
                    hdAlertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void alert(final String title, final String msg, final String positive,
                      final DialogInterface.OnClickListener positiveListener, final String negative,
                      final DialogInterface.OnClickListener negativeListener) {
        // Defaults isCanceledOnTouchOutside to false.
        alert(title, msg, positive, positiveListener, negative, negativeListener, false);
    }


    public void alert(final String titleStr, final String msg, final String positive,
                      final DialogInterface.OnClickListener positiveListener, final String negative,
                      final DialogInterface.OnClickListener negativeListener, final boolean isCanceledOnTouchOutside) {

        dismissAlertDialog();

        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                if (mActivity == null || mActivity.isFinishing())
                    return;

                try {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(mActivity, R.style.NormalDialog);
                    // A null title, message or button label simply leaves that part out; for
                    // example, passing null as negative gives a dialog with one button.
                    if (titleStr != null) {
                        builder.setTitle(titleStr);
                    }
                    if (msg != null) {
                        // Unlike customAlert, this also treats text containing a closing html tag
                        // as HTML.
                        if (msg.contains("</html>") || msg.contains("</font>")) {
                            builder.setMessage(Html.fromHtml(msg));
                        } else {
                            builder.setMessage(msg);
                        }
                    }
                    if (positive != null) {
                        builder.setPositiveButton(positive, positiveListener);
                    }
                    if (negative != null) {
                        builder.setNegativeButton(negative, negativeListener);
                    }
                    mAlertDialog = builder.show();
                    // Dialog.setCanceledOnTouchOutside(true) turns cancelable back on, so the next
                    // line can undo this. In that case the key listener below is what stops the
                    // back key from cancelling.
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
                    // The back key cannot cancel this dialog; only its buttons, or an outside
                    // touch when allowed, close it.
                    mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            return i == KeyEvent.KEYCODE_BACK;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void showProgressDialog(final String msg) {
        // Shows a cancelable dialog with no cancel listener and a visible spinner.
        showProgressDialog(msg, true, null,true);
    }

    public void showProgressDialog(final boolean cancelable, final String msg) {
        // The boolean goes to the spinner-visibility argument, not to cancelable, so the dialog is
        // always cancelable here. For example, (false, "Saving") shows a cancelable dialog with no
        // spinner.
        showProgressDialog(msg, true, null,cancelable);
    }

    public boolean isShowLoading() {
        // Returns false when no loading dialog has been created or when isShowing throws.
        try {
            if (loadingDialog != null) {
                return loadingDialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Not posted to the UI thread, so it must be called on it. The message is passed only at
     * construction, so the previous dialog is closed and a new one is created with it.
     */
    public void showLoading(String message) {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = new LoadingDialog(this.mActivity, message);

            this.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the instance after hiding; the next showLoading replaces it.
     */
    public void hideLoading() {
        try {
            if (this.loadingDialog != null) {
                if (this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the View's private mContext field through reflection. If the field is missing or
     * inaccessible, the stack trace is printed and the view is left unchanged.
     */
    public static void setContext(@NonNull View target, @NonNull Context context) {
        try {
            Class<?> viewClass = View.class;
            Field mContext = viewClass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(target, context);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts dp using the context's display density and truncates the result. For example, 16 dp
     * at density 2.0 gives 32 px, and 3 dp at density 1.5 gives 4.5, returned as 4.
     */
    public int dp2px(int dp, Context context) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

}
