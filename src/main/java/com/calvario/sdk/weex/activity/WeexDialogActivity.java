/*
 * Shows a Weex page in a dialog-style activity and falls back when it fails. onCreate sets the
 * layout, finds the views and starts an 18-second timeout before rendering. onRenderSuccess or
 * onException then sets renderDone and cancels the timer. The timeout and the exception path both
 * report through downgrade to the configured Weex listener. Several fields used here (url,
 * pageName, container, timeoutTimer, renderDone) belong to AbsWeexActivity.
 */
package com.calvario.sdk.weex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.weex.R;
import com.calvario.sdk.weex.config.HDWeexConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

public class WeexDialogActivity extends AbsWeexActivity implements WXSDKInstance.NestedInstanceInterceptor {
    public final static String TAG = "WXPageActivity";
    public ProgressBar mProgressBar;
    public FrameLayout containerView;
    public LinearLayout entryView;

    /**
     * The listener's downgrade callback is guarded separately, so an exception there does not stop
     * onPageUrl from running. Values are escaped as JSON strings in the report.
     */
    private void downgrade(String errorCode, String msg) {
        try {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            StringBuilder sb = new StringBuilder();

            // With url "a", code "504" and msg "page loading timeout" the report is
            // {"mUrl":"a","errCode":"504","sdkInit":"true","msg":"page loading timeout"}. sdkInit
            // is a quoted string, not a JSON boolean.
            sb.append("{\"mUrl\":" + JSON.toJSONString(url) + ",\"errCode\":" + JSON.toJSONString(errorCode) + ",\"sdkInit\":\"" + WXSDKEngine.isInitialized() + "\",");
            sb.append("\"msg\":" + JSON.toJSONString(msg) + "}");

            try {
                if (HDWeexConfig.getInstance().getWeexListener() != null) {
                    HDWeexConfig.getInstance().getWeexListener().navigate(this, pageName, url, errorCode, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (HDWeexConfig.getInstance().getWeexListener() != null) {
                HDWeexConfig.getInstance().getWeexListener().onPageUrl(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDebugEnvironment(boolean enable, boolean isForce, String host) {
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            WXEnvironment.sDebugServerConnectable = enable;
            WXEnvironment.sRemoteDebugMode = isForce;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://" + host + ":8088/debugProxy/native";
            WXSDKEngine.reload();
        }
    }

    private void initUIAndData() {
        containerView = findViewById(R.id.container_frame);
        // container is the superclass field the Weex view is rendered into.
        container = findViewById(R.id.container);
        mProgressBar = findViewById(R.id.progress);
        entryView = findViewById(R.id.entry_layout);
        // Needs entry_layout in the layout, or entryView is null here and setting the listener
        // throws.
        setEntryClick();
    }

    private void setEntryClick() {
        // Tapping the entry view rebuilds the Weex instance, loads the URL again and hides the
        // entry view. The timer is not restarted here.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recreateWeexInstance();
                loadUrl();
                setEntryVisibility(false);
            }
        });
    }

    private void setEntryVisibility(boolean isVisibility) {
        entryView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * An existing timer is reused; start() begins its countdown again from 18 seconds.
     */
    private void startTimer() {
        if (timeoutTimer == null) {
            // The interval is longer than the total time, so onFinish is the only callback of
            // interest and onTick is left empty.
            timeoutTimer = new CountDownTimer(18000L, 19000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Only a page that has neither rendered nor failed by then is reported as a
                    // 504 timeout.
                    if (!renderDone) {
                        downgrade("504", "page loading timeout");
                    }
                }
            };
        }
        timeoutTimer.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUIAndData looks up views. The timer starts before
        // rendering, so render time counts toward the timeout.
        setContentView(R.layout.activity_weex);
        initUIAndData();
        startTimer();
        renderWhenReady();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Marking done first stops a timer that is already finishing from reporting a second
        // downgrade.
        renderDone = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        downgrade(errCode, msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the page, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        renderDone = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // Sends an "onRenderSuccess" event to the page's root component so the page's script can
        // react to it.
        instance.fireEvent(instance.getRootComponent().getRef(), "onRenderSuccess");
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebroadcasts the permission result locally under action "requestPermission". Receivers
        // registered with LocalBroadcastManager get the request code and the raw permission and
        // result arrays.
        Intent intent = new Intent("requestPermission");
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadStart() {
        // onLoadStart shows the progress bar again. onRenderSuccess, downgrade and onException
        // hide it.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer container) {

    }

}
