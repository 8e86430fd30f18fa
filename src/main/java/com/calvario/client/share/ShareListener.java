/*
 * Turns share results reported through the Alipay ShareService into toasts on the activity that
 * started the share. Each callback looks the activity up through a weak reference and returns
 * silently if it is gone. Otherwise it moves the toast onto the UI thread with runOnUiThread, and
 * on success it also calls the optional OnCompleteListener after the toast.
 */
package com.calvario.client.share;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.service.ShareService;
import com.calvario.client.R;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import java.lang.ref.WeakReference;

public class ShareListener implements ShareService.ShareActionListener {

    public static final String TAG = "ShareListener";
    /**
     * Weak so a pending share does not keep a finished activity alive.
     */
    public WeakReference<HDBaseActivity> mContext;
    public OnCompleteListener onCompleteListener;

    public ShareListener(HDBaseActivity context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void onComplete(int shareType) {
        LoggerFactory.getTraceLogger().debug(TAG, "onComplete: " + shareType);
        final HDBaseActivity activity = mContext.get();
        if (null == activity) {
            return;
        }

       activity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               activity.showToast(activity.getResources().getString(R.string.share_success));
               // Runs after the success toast and only when a listener was set.
               if (onCompleteListener != null) {
                   onCompleteListener.onComplete();
               }
           }
       });
    }

    @Override
    public void onException(int s, final ShareException e) {
        LoggerFactory.getTraceLogger().debug(TAG, "onException: " + e.getStatusCode() + ", " + e.getMessage());
        final HDBaseActivity activity = mContext.get();
        if (null == activity) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status code 1001 gets the cancel message and every other code gets the generic
                // error message.
                if (1001 == e.getStatusCode()) {
                    activity.showToast(activity.getResources().getString(R.string.share_cancel));
                } else {
                    activity.showToast(activity.getResources().getString(R.string.share_error));
                }
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

}
