/*
 * Hosts one H5 container page inside webViewParent. The page is built from launch-intent extras on
 * the first onResume. Resume and pause are forwarded to the top page as viewappear and
 * viewdisappear events. Back presses are either forwarded to the page or used to step back through
 * web history. EventBus web events, delivered on a background thread, update the page tag, the
 * route log and the title bar. The paused flag is shared between the UI thread and that background
 * thread.
 */
package com.calvario.client.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sdk.core.SdkCore;
import statusbar.StatusBarUtil;
import app.util2.SoftInputAdjuster;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.event.HdWebEvent;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewActivity extends HDBaseActivity {
    /**
     * Intent extra keys read by openPage.
     */
    public static final String URL_EXTRA = "ACTION_URL";
    public static final String APP_ID_EXTRA = "ACTION_APP_ID";
    public static final String PATH_EXTRA = "ACTION_PATH";
    public static final String BUNDLE_EXTRA = "ACTION_BUNDLE";
    /**
     * Set in onDestroy before this activity unregisters from EventBus.
     */
    public boolean destroyed = false;
    public TextView titleBar;
    public FrameLayout webViewParent;
    /**
     * Makes sure only the first onResume creates a page; later resumes reuse it.
     */
    public boolean pageOpened = false;
    /**
     * Volatile because onPause and onResume write it on the UI thread while the EventBus handler
     * reads it on a background thread.
     */
    public volatile boolean paused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_webview);
        // Paired with unregister in onDestroy. EventBus requires a @Subscribe method on the
        // registered object, and onMessageEvent is that method.
        EventBus.getDefault().register(this);
        titleBar = (TextView) findViewById(R.id.titlebar);
        webViewParent = (FrameLayout) findViewById(R.id.embedded_webview_parent);
        SoftInputAdjuster.attach(this);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on a background thread. Finished and resource-load events update the page tag and
     * tracking only while paused is false; a received title is shown in the title bar. Other event
     * names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(final HdWebEvent event) {
        switch (event.name) {
            case "page_finished":
            case "page_load_resource":
                if (!paused) {
                    paused = false;
                    setPage(event.url);
                    SLSLogManager.getInstance().routerLog(event.url);
                }
                break;
            case "received_title":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setText(event.title);
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The page is opened here rather than in onCreate; pageOpened stops later resumes from
        // creating another page.
        if (!pageOpened) {
            pageOpened = true;
            openPage(getIntent().getStringExtra(URL_EXTRA));
        }
        // Sent on every resume. If the container has no top page yet, sendToTopPage sends nothing.
        sendToTopPage("viewappear");
    }

    @Override
    public void onPause() {
        // Set before super.onPause so background events arriving during the pause see it.
        paused = true;
        super.onPause();
        sendToTopPage("viewdisappear");
    }

    @Override
    public void onBackPressed() {
        try {
            // While needBackPress is set, the page receives a backpress event and the
            // activity stays open.
            if (needBackPress) {
                sendToTopPage("backpress");
            } else {
                // If the H5 service is missing, the back press is consumed and the activity stays
                // open.
                H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
                if (h5Service == null) {
                    return;
                }
                H5Page h5Page = h5Service.getTopH5Page();
                // A null top page throws here. The catch below then falls back to the default back
                // action.
                if (h5Page.getWebView() != null && h5Page.getWebView().canGoBack()) {
                    h5Page.getWebView().goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while handling back prints the error and falls back to the default
            // action, which closes the activity.
            super.onBackPressed();
        }
    }

    // Builds the H5 page from the launch intent extras and embeds it
    private void openPage(String userTapUrl) {
        FrameLayout.LayoutParams params;
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra(URL_EXTRA))
            bundle.putString("url", getIntent().getStringExtra(URL_EXTRA));
        bundle.putBoolean("st", false);
        bundle.putBoolean("so", false);
        bundle.putBoolean("sl", false);
        if (getIntent().hasExtra(APP_ID_EXTRA))
            bundle.putString("appId", getIntent().getStringExtra(APP_ID_EXTRA));
        // When both extras are present the path wins, because it overwrites the same "url" key
        // afterwards.
        if (getIntent().hasExtra(PATH_EXTRA))
            bundle.putString("url", getIntent().getStringExtra(PATH_EXTRA));
        // Full-size, margin-free layout, captured by the ready listener and used when the page
        // view is attached.
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.setParams(bundle);

        // Without the H5 service no page is created and the parent stays empty.
        if (h5Service != null)
            h5Service.createPageAsync(this, h5Bundle, new H5PageReadyListener() {
                @Override
                public void getH5Page(H5Page h5Page) {
                    webViewParent.addView(h5Page.getContentView(), params);
                }
            });
    }

    /**
     * For any page with a web view, content debugging is switched off whatever the environment
     * type. Exceptions are only printed.
     */
    private void disableDebugging(H5Page page) {
        try {
            if (page != null && page.getWebView() != null && SdkCore.getInstance().getEnv().getEnvType() != HDEnv.TEST.getEnvType()) {
                page.getWebView().setWebContentsDebuggingEnabled(false);
            } else if (page != null && page.getWebView() != null) {
                page.getWebView().setWebContentsDebuggingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the named event, with null data and callback, to the top H5 page over its bridge. An
     * empty name, a missing service or a missing top page sends nothing.
     */
    private void sendToTopPage(String name) {
        if (TextUtils.isEmpty(name))
            return;
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service == null) {
            return;
        }
        H5Page h5Page = h5Service.getTopH5Page();
        if (h5Page != null) {
            h5Page.getBridge().sendDataWarpToWeb(name, null, null);
        }
    }

}
