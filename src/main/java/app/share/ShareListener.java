/*
 * Turns share-service results into toasts on the activity's UI thread. The activity is held
 * weakly, so a result that arrives after it is collected is only logged. Only a successful
 * completion fires the optional ShareDoneCallback.
 */
package app.share;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.service.ShareService;
import com.calvario.client.R;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import java.lang.ref.WeakReference;

/**
 * 分享结果回调
 */

public class ShareListener implements ShareService.ShareActionListener {
    public static final String TAG = "ShareListener";
    public WeakReference<HDBaseActivity> activityRef;
    public ShareDoneCallback callback;

    public ShareListener(HDBaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onComplete(int shareType) {
        LoggerFactory.getTraceLogger().debug(TAG, "onComplete: " + shareType);
        final HDBaseActivity target = activityRef.get();
        if (target != null) {
            // Posting to the UI thread lets the toast and the callback run on the main thread
            // whatever thread delivers the result.
            target.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.showToast(target.getResources().getString(R.string.share_success));
                    if (null != callback) {
                        callback.onDone();
                    }
                }
            });
        }
    }

    @Override
    public void onException(int i, final ShareException e) {
        LoggerFactory.getTraceLogger().debug(TAG, "onException: " + e.getStatusCode()
                + ", " + e.getMessage());

        final HDBaseActivity target = activityRef.get();
        if (target != null) {

            target.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status 1001 shows the cancel message and any other status the error message;
                    // the done callback is not fired here.
                    if (1001 == e.getStatusCode()) {
                        target.showToast(target.getResources().getString(R.string.share_cancel));
                    } else {
                        target.showToast(target.getResources().getString(R.string.share_error));
                    }
                }
            });
        }
    }

    /**
     * Optional; a null callback only suppresses onDone.
     */
    public void setCallback(ShareDoneCallback callback) {
        this.callback = callback;
    }

    public interface ShareDoneCallback {
        void onDone();
    }
}
