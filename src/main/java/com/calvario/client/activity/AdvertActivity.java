/*
 * Splash advert screen that shows a cached image and counts down three seconds on the skip label
 * before opening HomeActivity and finishing. Tapping the image logs a click and, when a cached
 * redirect URL opens, stops the countdown until the user comes back, when onResume starts it
 * again. Tapping the skip label logs a skip and leaves at once. Back presses are ignored, so the
 * timer, the skip label and the redirect are the only ways out. A GT_PUSH extra from the launching
 * intent is forwarded to HomeActivity.
 */
package com.calvario.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.manager.NavigationHelper;
import cache.CacheValues;
import statusbar.StatusBarUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.ui.activity.HDBaseActivity;

public class AdvertActivity extends HDBaseActivity implements View.OnClickListener {
    public static final String TAG = AdvertActivity.class.getSimpleName();

    public ImageView advertImage;
    public TextView skipView;
    public CountDownTimer countDownTimer;
    /**
     * Set only when a redirect actually opened, and cleared in onResume so the countdown restarts
     * once per return.
     */
    public boolean advertClicked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advert);
        StatusBarUtil.setTransparentStatusBar(this);

        setPage("advertisement_page");

        advertImage = (ImageView) findViewById(R.id.advert_view);
        skipView = (TextView) findViewById(R.id.enter_view);

        advertImage.setOnClickListener(this);
        skipView.setOnClickListener(this);

        loadAdvertImage();
        startCountDown();
    }

    private void loadAdvertImage() {
        String url = CacheValues.getString("AdvertImageUrl");
        Glide.with(this).load(url).into(advertImage);
    }

    private void startCountDown() {
        // The timer is built once and reused; CountDownTimer.start runs the full three seconds
        // again, so a return from a redirect gets a fresh countdown.
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounding up keeps the label from showing 0 early: 2400 ms left gives 2.4,
                    // shown as 3, and 900 ms gives 1.
                    int seconds = (int) Math.ceil(millisUntilFinished / 1000F);
                    skipView.setText(seconds + "秒，点击跳过");
                }

                @Override
                public void onFinish() {
                    cancelCountDown();
                    openHomeActivity();
                }
            };
        }

        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    private void openHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startWithPushExtra(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        JSONObject data = new JSONObject();
        // The same cached advert id is attached to both the click and the skip events.
        data.put("id", CacheValues.getString("AdvertImageId"));

        if (id == R.id.advert_view) {
            SLSLogManager.getInstance().log("click_ad", "event_log", data);

            String url = CacheValues.getString("AdvertRedirectUrl");

            if (!TextUtils.isEmpty(url)) {
                boolean redirected = NavigationHelper.getInstance().openUrl(this, url);
                // Only a successful redirect stops the timer; if openUrl fails, the countdown
                // continues and still opens the home screen.
                if (redirected) {
                    advertClicked = true;
                    cancelCountDown();
                }
            }
        } else if (id == R.id.enter_view) {
            SLSLogManager.getInstance().log("skip_ad", "event_log", data);

            // Cancelling first keeps onFinish from opening the home screen a second time.
            cancelCountDown();
            openHomeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        if (advertClicked) {
            advertClicked = false;
            startCountDown();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a pending onFinish from starting HomeActivity after this screen is
        // destroyed.
        cancelCountDown();
        super.onDestroy();
    }

    private void startWithPushExtra(Intent intent) {
        String push = null;
        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            push = getIntent().getStringExtra("GT_PUSH");
        }
        // The push extra is copied only when the launching intent carried one, so HomeActivity
        // sees GT_PUSH only for push launches.
        if (push != null && intent != null) {
            intent.putExtra("GT_PUSH", push);
        }
        startActivity(intent);
        finish();
    }
}
