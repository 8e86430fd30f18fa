/*
 * Shows a download progress screen driven by broadcasts. onCreate inflates the layout, loads the
 * three status strings, binds the views and registers a ProgressReceiver for PROGRESS_ACTION,
 * which onDestroy unregisters. Each received intent goes to handleProgressIntent, which reads a
 * status and a percentage and updates the text and bar on the main thread. On completion, overflow
 * or failure it schedules finish() two seconds later. updateProgressBar moves a marker view along
 * the bar to follow the percentage.
 */
package com.calvario.sdk.ui.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvario.sdk.ui.R;

public class ProgressDialog extends Activity {
    /**
     * A progress of exactly 100 with status 0 counts as success; any value above it only closes
     * the screen.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * Action the receiver listens for; senders put the status under PROGRESS_STATUS_KEY (0 for
     * download updates, 1 for failure) and the percentage under PROGRESS_VALUE_KEY.
     */
    public static final String PROGRESS_ACTION = "com.calvario.client.progressbar.progress.action";
    public static final String PROGRESS_STATUS_KEY = "PROGRESS_STATUS";
    public static final String PROGRESS_VALUE_KEY = "PROGRESSBAR_PROGRESS";
    public String downloadingText;
    public String failureText;
    /**
     * Bound to the main looper so view updates and the delayed finish run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public View progressImg;
    public TextView progressText;
    public ProgressReceiver receiver;
    public String successText;

    public class ProgressReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                handleProgressIntent(intent);
            }
        }
    }

    public static void updateProgress(ProgressDialog dialog, int progress) {
        dialog.updateProgressBar(progress);
    }

    private void initStrings() {
        Resources resources = getResources();
        this.successText = resources.getString(R.string.dwd_download_success);
        this.failureText = resources.getString(R.string.dwd_download_failure);
        this.downloadingText = resources.getString(R.string.dwd_downloading);
        // Views are bound here, so this must run after setContentView; it also resets the bar to
        // 0.
        initViews();
    }

    public void initViews() {
        this.progressImg = findViewById(R.id.dwd_progress_img);
        this.progressText = (TextView) findViewById(R.id.dwd_progress_text_view);
        this.progressBar = (ProgressBar) findViewById(R.id.dwd_progress_bar);
        // This runs from onCreate before layout, when getWidth() is still 0, so the marker starts
        // at the bar's left edge.
        updateProgressBar(0);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initStrings, which looks up views through initViews.
        setContentView(R.layout.hd_progressbar_dialog);
        initStrings();
        this.receiver = new ProgressReceiver();
        IntentFilter intentFilter = new IntentFilter(PROGRESS_ACTION);
        registerReceiver(this.receiver, intentFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.receiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void scheduleFinish() {
        // The 2000 ms delay keeps the final success or failure text visible before the screen
        // closes.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialog.this.finish();
            }
        }, 2000);
    }

    public void handleProgressIntent(final Intent intent) {
        // Work is posted to the main-thread handler so the views are only touched on the UI
        // thread.
        this.handler.post(new Runnable() {
            public void run() {
                // Missing extras default to 0, so an intent carrying neither key reads as status 0
                // with progress 0 and shows the downloading text.
                int status = intent.getIntExtra(ProgressDialog.PROGRESS_STATUS_KEY, 0);
                int progress = intent.getIntExtra(ProgressDialog.PROGRESS_VALUE_KEY, 0);
                if (status == 0) {
                    TextView textView = ProgressDialog.this.progressText;
                    if (progress < MAX_PROGRESS) {
                        textView.setText(ProgressDialog.this.downloadingText);
                        ProgressDialog.updateProgress(ProgressDialog.this, progress);
                    } else if (progress == MAX_PROGRESS) {
                        textView.setText(ProgressDialog.this.successText);
                        ProgressDialog.updateProgress(ProgressDialog.this, progress);
                        ProgressDialog.this.scheduleFinish();
                    } else {
                        // Progress above 100 closes the screen without changing the text or the
                        // bar.
                        ProgressDialog.this.scheduleFinish();
                    }
                } else if (status == 1) {
                    // Status 1 shows the failure text; any status other than 0 or 1 is ignored.
                    ProgressDialog.this.progressText.setText(ProgressDialog.this.failureText);
                    ProgressDialog.this.scheduleFinish();
                }
            }
        });
    }

    private void updateProgressBar(int progress) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.progressImg.getLayoutParams();
        // The bar width is divided by 100 in integer arithmetic and scaled by progress + 1: with a
        // 450 px bar at left 20 and progress 49, the margin is 20 + 50 * 4 = 220.
        layoutParams.leftMargin = (int) Math.ceil((double) ((float) (this.progressBar.getLeft() + ((progress + 1) * (this.progressBar.getWidth() / 100)))));
        this.progressImg.setLayoutParams(layoutParams);
        this.progressBar.setProgress(progress);
    }
}
