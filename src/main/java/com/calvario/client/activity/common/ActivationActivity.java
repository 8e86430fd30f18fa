/*
 * Runs a two-page onboarding screen in a vertical pager. It fetches the activation config from the
 * server and caches three of its web addresses. If the request fails and nothing is cached yet, it
 * builds default addresses for the current environment instead. A one-shot timer moves the pager
 * to the second page after 15 seconds unless the user drags the pager first. Page buttons report
 * through PageClickHandler, which stores a per-version completion flag and leaves for the home
 * screen and/or a URL. The onCreate order matters: the executor and the views must exist before
 * the request and timer start.
 */
package com.calvario.client.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cache.CacheValues;
import statusbar.StatusBarUtil;

import com.calvario.client.R;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.adapter.ActivationPagerAdapter;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.model.ActiveConfig;
import com.calvario.client.model.ConfigResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.client.view.ActivationFirstView;
import com.calvario.client.view.ActivationSecondView;
import com.calvario.client.view.VerticalViewPager;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import app.manager.NavigationHelper;
import sdk.core.SdkCore;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivationActivity extends HDBaseActivity {

    /**
     * Created in initConfigRpc and started in onCreate; its callbacks write activeConfig and the
     * cache.
     */
    public RpcExcutor<ConfigResult> configRpc;
    /**
     * Holds the server config, or the built-in defaults after a failed request when no tuition URL
     * was cached; stays null otherwise.
     */
    public ActiveConfig activeConfig;

    public VerticalViewPager viewPager;
    public ArrayList<View> pages;
    public ActivationPagerAdapter pagerAdapter;

    /**
     * The timer and its task are one-shot and both are nulled by cancelTimers, so repeated cancels
     * do nothing.
     */
    public Timer autoSwitchTimer;
    public TimerTask autoSwitchTask;

    /**
     * Kept so the config callback can refresh the second page once fresh addresses are cached.
     */
    public ActivationSecondView secondPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        StatusBarUtil.setTransparentStatusBar(this);
        setPage("active_page");
        initConfigRpc();
        initViews();
        configRpc.start();
        startAutoSwitch();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);

        pages = new ArrayList<>();
        ActivationFirstView firstView = new ActivationFirstView(this);
        firstView.setOnPagerClickListener(new PageClickHandler());
        pages.add(firstView);
        secondPage = new ActivationSecondView(this);
        secondPage.setOnPagerClickListener(new PageClickHandler());
        pages.add(secondPage);

        pagerAdapter = new ActivationPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stop the automatic page switch once the user drags the pager
                if (positionOffsetPixels > 5) {
                    cancelTimers();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initConfigRpc() {
        (configRpc = new RpcExcutor<ConfigResult>(this, 0) {
            @Override
            public Call<ConfigResult> excute(Object... params) {
                RpcApi rpcService = ApiClient.createService(RpcApi.class);
                return rpcService.getConfig(1);
            }

            @Override
            public void onRpcFinish(ConfigResult result, Object... params) {
                super.onRpcFinish(result, params);
                // A null result leaves activeConfig as it was, so on a first run with no config
                // nothing is cached.
                if (result != null) {
                    activeConfig = result.activeConfig;
                }
                if (activeConfig != null) {
                    CacheValues.putString("tuitionUrl", activeConfig.tuitionReimbursementUrl);
                    CacheValues.putString("replaceUrl", activeConfig.literallyChangeUrl);
                    CacheValues.putString("replaceMoreUrl", activeConfig.literallyChangeMoreUrl);
                }
                if (secondPage != null) {
                    // The refresh is posted to the UI thread because it touches views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondPage.refreshItems();
                        }
                    });

                }
            }

            @Override
            public void onRpcException(String success, String exception, String message, Object... params) {
                super.onRpcException(success, exception, message, params);
                // Fall back to built-in addresses when nothing has been cached yet
                if (TextUtils.isEmpty(CacheValues.getString("tuitionUrl"))) {
                    // If a tuition URL is already cached, no defaults are built and the earlier
                    // cached values stay in place.
                    initActiveConfig();
                }
                // This overwrites the cache with the defaults just built, or rewrites the values
                // from an earlier successful result.
                if (activeConfig != null) {
                    CacheValues.putString("tuitionUrl", activeConfig.tuitionReimbursementUrl);
                    CacheValues.putString("replaceUrl", activeConfig.literallyChangeUrl);
                    CacheValues.putString("replaceMoreUrl", activeConfig.literallyChangeMoreUrl);
                }

            }
        }).setShowProgressDialog(false);
    }


    /**
     * Picks the base address from the SDK environment type: DEV, then QA, and any other type gets
     * the production base. For QA, the tuition URL is the QA base plus the tuition path. The two
     * exchange URLs share the same path.
     */
    private void initActiveConfig() {
        activeConfig = new ActiveConfig();
        String url;
        if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
            url = "https://dev.webapp.example/";
        }else  if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
            url = "https://qa.webapp.example/";
        } else {
            url = "https://webapp.example/";
        }
        activeConfig.tuitionReimbursementUrl = url + "web-mix-activity/packages/activities/tuition/index";
        activeConfig.literallyChangeUrl = url + "web-mix-activity/packages/activities/exchange/index";
        activeConfig.literallyChangeMoreUrl = url + "web-mix-activity/packages/activities/exchange/index";
    }

    private void startAutoSwitch() {
        // TimerTask runs on the Timer's own thread, so the page change is posted to the UI thread.
        autoSwitchTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1, true);
                    }
                });
            }
        };
        autoSwitchTimer = new Timer();
        // 15s后自动切换
        if (autoSwitchTask != null) {
            autoSwitchTimer.schedule(autoSwitchTask, 15000);
        }
    }

    /**
     * Timer.cancel drops the pending task. Nulling both fields lets this be called from both the
     * scroll listener and onDestroy.
     */
    private void cancelTimers() {
        if (autoSwitchTimer != null) {
            autoSwitchTimer.cancel();
            autoSwitchTimer = null;
        }
        if (autoSwitchTask != null) {
            autoSwitchTask.cancel();
            autoSwitchTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending switch from touching the pager after the activity is gone.
        cancelTimers();
    }


    /**
     * Stateless. Each page gets its own instance, and all of them drive the same pager and
     * activity.
     */
    public class PageClickHandler implements ActivationPageListener {
        @Override
        public void onSwitchToSecond() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, true);
                }
            });
        }

        @Override
        public void onCancel() {
            // The flag key is "VersionPage" followed by the app version, so each version records its
            // own completion.
            CacheValues.putBoolean("VersionPage" + HDDeviceHelper.getAppVersion(), true);
            goHome();
            finish();
        }

        @Override
        public void onComplete(String url) {
            // The flag is set before any navigation, so every exit from this handler marks this
            // app version as done.
            CacheValues.putBoolean("VersionPage" + HDDeviceHelper.getAppVersion(), true);
            // An empty or null URL just opens home. A URL containing the home activity class name
            // skips goHome and relies on NavigationHelper alone.
            if (TextUtils.isEmpty(url)) {
                goHome();
                finish();
                return;
            }
            if (!TextUtils.isEmpty(url) && !url.contains("com.calvario.client.activity.HomeActivity")) {
                goHome();
            }
            NavigationHelper.getInstance().openUrl(ActivationActivity.this, url);
            finish();
        }

        @Override
        public void onDismiss() {
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Opening home goes through startWithPushExtra so that any pending push data reaches it.
        startWithPushExtra(intent);
    }

    // Hands a pending push payload on to the next screen
    private void startWithPushExtra(Intent intent) {
        // The payload is copied only when the launch intent has a non-null GT_PUSH string. This
        // activity then finishes after starting the next one.
        Intent oldIntent = getIntent();
        String data = null;
        if (oldIntent != null && oldIntent.hasExtra("GT_PUSH")) {
            data = oldIntent.getStringExtra("GT_PUSH");
        }

        if (data != null && intent != null) {
            intent.putExtra("GT_PUSH", data);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Callbacks the onboarding pages invoke; PageClickHandler leaves onDismiss empty.
     */
    public interface ActivationPageListener {
        void onSwitchToSecond();
        void onComplete(String url);
        void onCancel();
        void onDismiss();
    }
}
