/*
 * Hosts the app's four bottom-bar tabs, each backed by a Weex fragment, and routes launch intents,
 * push payloads and EventBus tab events to them. onCreate wires views, fragments, RPC executors
 * and Weex global options, then after a short delay selects the tab named by the intent. Every tab
 * change goes through a simulated click on a tab layout, so onClick restyles the bar and selectTab
 * swaps fragments. currentFragment, currentTabId and tabName are the shared selection state read
 * by onClick, selectTab, handleIntent and the lifecycle callbacks. Client binding and read-marking
 * go through RpcExcutor instances that initExecutors must build before anything starts them.
 */
package com.calvario.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.manager.PushRouter;
import cache.CacheValues;
import app.security.DeviceInfo2;
import sdk.core.SdkCore;
import statusbar.StatusBarUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.app.HDAppHelper;
import com.calvario.client.activity.env.EnvActivity;
import com.calvario.client.activity.scan.CustomScanActivity;
import com.calvario.client.event.TabEvent;
import com.calvario.client.fragment.CreditFragment;
import com.calvario.client.fragment.OrganFragment;
import com.calvario.client.fragment.PersonalFragment;
import com.calvario.client.fragment.StudyFragment;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.manager.ServiceManager;
import com.calvario.client.model.PushInfo;
import com.calvario.client.model.ScanMessageResult;
import com.calvario.client.model.SuccessResult;
import com.calvario.client.rpc.RpcExcutor;
import com.calvario.client.rpc.api.RpcApi;
import com.calvario.client.rpc.requestBody.BindClientRequest;
import com.calvario.client.rpc.requestBody.SetReadNofityRequest;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.weex.fragment.AbsWeexFragment;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Layout order is tab1 organ, tab2 study, tab3 my, tab4 credit, which differs from the order of
 * the tab-name constants; every mapping below follows the layout order.
 */
public class HomeActivity extends HDBaseActivity implements View.OnClickListener {
    /**
     * Intent extra read by handleIntent; its value is matched against the tab names below, and any
     * other non-empty value ends up selecting the organ tab.
     */
    public static final String TAB_NAME_EXTRA = "tabName";
    public static final String ORGAN_TAB = "organ";
    public static final String CREDIT_TAB = "credit";
    public static final String STUDY_TAB = "study";
    public static final String MY_TAB = "my";

    /**
     * All views are looked up once in initViews and stay null until then, so nothing that touches
     * them may run before onCreate reaches that call.
     */
    public LinearLayout tabView;
    public RelativeLayout tab1Layout;
    public RelativeLayout tab2Layout;
    public RelativeLayout tab3Layout;
    public RelativeLayout tab4Layout;
    public LottieAnimationView tab1Image;
    public LottieAnimationView tab2Image;
    public LottieAnimationView tab3Image;
    public LottieAnimationView tab4Image;
    public TextView tab1Name;
    public TextView tab2Name;
    public TextView tab3Name;
    public TextView tab4Name;
    public View tabCoverView;
    public View tab1RedCircle;
    public View tab2RedCircle;
    public View tab3RedCircle;
    public View tab4RedCircle;

    /**
     * The four tab fragments; initFragments either reuses instances restored under their
     * class-name tags or creates new ones.
     */
    public OrganFragment organFragment;
    public CreditFragment creditFragment;
    public StudyFragment studyFragment;
    public PersonalFragment personalFragment;
    /**
     * The fragment now shown, null until the first selectTab; lifecycle and key callbacks check it
     * for null before forwarding to its container.
     */
    public AbsWeexFragment currentFragment;
    /**
     * View id of the selected tab layout; it stays 0 until the first selection, and no resource id
     * equals 0, so the first tap on any tab is never skipped.
     */
    public int currentTabId;

    /**
     * Created in initExecutors; calling start() on any of them before that call would hit a null
     * field.
     */
    public RpcExcutor<SuccessResult> bindClientExecutor;
    public RpcExcutor<ScanMessageResult> scanMessageExecutor;
    public RpcExcutor<SuccessResult> readNotifyExecutor;

    /**
     * Last requested tab name; its organ default makes a plain launch select tab1, and selectTab
     * overwrites it on each change.
     */
    public String tabName = ORGAN_TAB;

    /**
     * 是否首次进入 onResume，首次时上报一次伪装信息
     */
    public boolean firstResume = true;

    public AbsWeexFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Request code 9999 is the one the debug environment button uses in onCreate; only an OK
     * result from that page leads to exiting through HDAppHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从环境切换页返回成功
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            HDAppHelper.exit();
        }
    }

    /**
     * Back sends a home-category main intent instead of calling super, so the back key never
     * finishes this activity and its tab state survives until it is reopened.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Shared click handler for the four tab layouts and for the performClick calls in switchTab.
     * Tapping the tab that is already selected returns at once, so repeated switch requests do
     * nothing. Otherwise all tabs are reset, the tapped icon plays its selection animation once,
     * its label turns #02C5F5, and selectTab swaps the fragment.
     */
    @Override
    public void onClick(View v) {
        if (currentTabId == v.getId()) {
            return;
        }

        // Set inside each try, so bold is applied only when the branch got as far as reading the
        // label paint; an id outside the four tabs leaves it null.
        TextPaint textPaint = null;

        switch (v.getId()) {
            case R.id.tab1:
                try {
                    resetTabStyles();
                    // The images asset folder lets Lottie resolve images the animation JSON refers
                    // to; loop(false) makes the selection animation play once and stop on its last
                    // frame.
                    tab1Image.setImageAssetsFolder("images");
                    tab1Image.setAnimation("images/tab_organ_select.json");
                    tab1Image.loop(false);
                    tab1Image.playAnimation();
                    tab1Name.setTextColor(Color.parseColor("#02C5F5"));
                    textPaint = tab1Name.getPaint();
                    // selectTab runs last inside the try; if an earlier styling call throws, the
                    // fragment is not switched and currentTabId keeps its old value.
                    selectTab(v.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab2:
                try {
                    resetTabStyles();
                    tab2Image.setImageAssetsFolder("images");
                    tab2Image.setAnimation("images/tab_study_select.json");
                    tab2Image.loop(false);
                    tab2Image.playAnimation();
                    tab2Name.setTextColor(Color.parseColor("#02C5F5"));
                    textPaint = tab2Name.getPaint();
                    selectTab(v.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab3:
                try {
                    resetTabStyles();
                    tab3Image.setImageAssetsFolder("images");
                    tab3Image.setAnimation("images/tab_my_select.json");
                    tab3Image.loop(false);
                    tab3Image.playAnimation();
                    tab3Name.setTextColor(Color.parseColor("#02C5F5"));
                    textPaint = tab3Name.getPaint();
                    selectTab(v.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab4:
                try {
                    resetTabStyles();
                    tab4Image.setImageAssetsFolder("images");
                    tab4Image.setAnimation("images/tab_credit_select.json");
                    tab4Image.loop(false);
                    tab4Image.playAnimation();
                    tab4Name.setTextColor(Color.parseColor("#02C5F5"));
                    textPaint = tab4Name.getPaint();
                    selectTab(v.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Bold is applied after the switch because resetTabStyles has just cleared it on all four
        // labels.
        if (textPaint != null) {
            textPaint.setFakeBoldText(true);
        }
    }

    /**
     * Order matters here: the layout must be set before initViews looks views up, and
     * initExecutors must run before bindClientExecutor is started.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatusBarUtil.setTransparentStatusBar(this);
        setPage("app_home_tabbar_page");
        // Registered here and unregistered in onDestroy; TabEvent posts are delivered on the main
        // thread to onMessageEvent.
        EventBus.getDefault().register(this);
        initViews();
        initFragments();
        initExecutors();
        configureWeexGlobals();
        // Binds this install's push client id to the visitor or the logged-in user.
        bindClientExecutor.start();
        ServiceManager.startSecurity(this);
        ServiceManager.startServices(this);

        // Only when SdkCore reports debug mode is the environment button shown; its result comes
        // back through onActivityResult with request code 9999.
        if (SdkCore.getInstance().isDebug()) {
            ImageView imageView = findViewById(R.id.setEnvView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(HomeActivity.this, EnvActivity.class), 9999);
                }
            });
        }

        // Tab selection from the launch intent is deferred by 300 ms on the main looper; until it
        // runs currentFragment is null, so onResume, onPause and the volume-key reload all skip
        // their container calls.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardIntent(HomeActivity.this, getIntent(), true);
            }
        }, 300);

        // Push handling runs at once, ahead of the delayed tab selection.
        handlePushIntent();
    }

    /**
     * Unregistering stops EventBus from delivering tab events to the views of a destroyed
     * activity; clearFragments then drops the fragment references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        clearFragments();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 调试环境下按音量减键刷新当前页面
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The reload needs debug mode and a shown fragment with a container; the key still
            // goes to super, so the normal volume change happens too.
            if (SdkCore.getInstance().isDebug() && currentFragment != null && currentFragment.getContainer() != null) {
                currentFragment.getContainer().reloadPage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every TabEvent carries its argument in the color field, whose meaning depends on message: a
     * color string for coverTab, a tab name for showMessage, hideMessage and switchTab, and a
     * notification id for notifyRead. Unknown messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabEvent tabEvent) {
        switch (tabEvent.message) {
            case "coverTab":
                // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; the cover then stays
                // over the bar until discoverTab, hideTab or showTabBar hides it.
                tabCoverView.setBackgroundColor(Color.parseColor(tabEvent.color));
                tabCoverView.setVisibility(View.VISIBLE);
                return;
            case "discoverTab":
                tabCoverView.setVisibility(View.GONE);
                return;
            // hideTab also hides the cover, while showTab only restores the bar, so a cover
            // removed this way stays hidden.
            case "hideTab":
                tabView.setVisibility(View.GONE);
                tabCoverView.setVisibility(View.GONE);
                return;
            case "showTab":
                tabView.setVisibility(View.VISIBLE);
                return;
            case "showMessage":
                setMessageBadge(View.VISIBLE, tabEvent);
                return;
            case "hideMessage":
                setMessageBadge(View.GONE, tabEvent);
                return;
            case "switchTab":
                switchTab(tabEvent.color);
                return;
            // An empty id is dropped here; markNotifyRead checks it again because the push path
            // calls it directly.
            case "notifyRead":
                if (!TextUtils.isEmpty(tabEvent.color)) {
                    markNotifyRead(tabEvent.color);
                }
                return;
            default:
        }
    }

    /**
     * A new intent reuses the running activity, so only its tab extra is honored; setIntent is not
     * called, so getIntent still returns the launch intent, and handlePushIntent runs only from
     * onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the shown Weex page it went to the background; onResume sends the matching
        // foreground call.
        if (currentFragment != null && currentFragment.getContainer() != null) {
            currentFragment.getContainer().pageBackground();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The Weex globals are written again when the activity is recreated from saved state.
        configureWeexGlobals();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentFragment != null && currentFragment.getContainer() != null) {
            currentFragment.getContainer().pageForeground();
        }
        // The flag lives on the instance, so a recreated activity starts with true again and
        // reports once more.
        if (firstResume) {
            firstResume = false;
            reportCamouflageInfo();
        }
    }

    private void clearFragments() {
        organFragment = null;
        studyFragment = null;
        personalFragment = null;
    }

    /**
     * Reads the GT_PUSH extra of the launch intent as JSON into PushInfo and lets PushRouter route
     * it; the id that routePush returns is then marked read. A missing or empty extra does
     * nothing.
     */
    private void handlePushIntent() {
        String pushInfoString = null;
        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            pushInfoString = getIntent().getStringExtra("GT_PUSH");
        }

        if (!TextUtils.isEmpty(pushInfoString)) {
            PushInfo pushInfo = JSON.parseObject(pushInfoString, PushInfo.class);
            try {
                // Routing and read-marking share one try, so if routePush throws, nothing is
                // marked read.
                String notifyId = PushRouter.getInstance().routePush(this, pushInfo, true);
                markNotifyRead(notifyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initFragments() {
        // After recreation the fragment manager has already restored the tagged fragments, so
        // those instances are reused and hidden until a tab is selected.
        FragmentManager fm = getSupportFragmentManager();
        // Each tag is the fragment's class name, the same tag selectTab uses when it adds a
        // fragment, so lookups here find what an earlier instance added.
        organFragment = (OrganFragment) fm.findFragmentByTag(OrganFragment.class.getName());
        if (organFragment == null) {
            organFragment = new OrganFragment();
        }
        creditFragment = (CreditFragment) fm.findFragmentByTag(CreditFragment.class.getName());
        if (creditFragment == null) {
            creditFragment = new CreditFragment();
        }
        creditFragment.setAttachActivity(this);
        studyFragment = (StudyFragment) fm.findFragmentByTag(StudyFragment.class.getName());
        if (studyFragment == null) {
            studyFragment = new StudyFragment();
        }
        personalFragment = (PersonalFragment) fm.findFragmentByTag(PersonalFragment.class.getName());
        if (personalFragment == null) {
            personalFragment = new PersonalFragment();
        }
        organFragment.setAttachActivity(this);
        studyFragment.setAttachActivity(this);
        personalFragment.setAttachActivity(this);
        // Only fragments already added are hidden; new instances stay detached until selectTab
        // adds them, and no fragment is visible until a tab is selected.
        FragmentTransaction ft = fm.beginTransaction();
        for (AbsWeexFragment f : new AbsWeexFragment[]{organFragment, creditFragment, studyFragment, personalFragment}) {
            if (f.isAdded()) {
                ft.hide(f);
            }
        }
        // commitAllowingStateLoss lets this commit proceed even after state has been saved, at the
        // cost of the hide being lost from that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds the three executors, each with its progress dialog turned off; onCreate starts
     * bindClientExecutor and markNotifyRead starts readNotifyExecutor.
     */
    private void initExecutors() {
        (bindClientExecutor = new RpcExcutor<SuccessResult>(this, 0) {
            @Override
            public Call<SuccessResult> excute(Object... params) {
                // All request fields are read from HDDeviceHelper at call time, so a retry picks
                // up current values; the city id string is parsed into an Integer.
                String cityId = HDDeviceHelper.getCityId();
                String userTraceId = HDDeviceHelper.getUserTraceId();
                String clientId = HDDeviceHelper.getClientId();
                BindClientRequest param = new BindClientRequest();
                param.channel = HDDeviceHelper.getChannelCode();
                param.cityId = Integer.valueOf(cityId);
                param.clientId = clientId;
                param.traceId = userTraceId;
                param.deviceType = 1;

                // The logged-in endpoint is used only when the IsLogin flag is true and a JwtToken
                // is stored; a true flag with an empty token falls back to bindClient.
                boolean isLogin = CacheValues.getBoolean("IsLogin");
                if (isLogin && !TextUtils.isEmpty(CacheValues.getString("JwtToken"))) {
                    return ApiClient.createService(RpcApi.class).loginBindClient(param);
                } else {
                    return ApiClient.createService(RpcApi.class).bindClient(param);
                }
            }

            @Override
            public void onRpcFinish(SuccessResult resp, Object... params) {
                super.onRpcFinish(resp, params);
            }

            @Override
            public void onRpcException(String code, String header, String msg, Object... params) {
                super.onRpcException(code, header, msg, params);
            }
        }).setShowProgressDialog(false);

        (scanMessageExecutor = new RpcExcutor<ScanMessageResult>(this, 0) {
            // Requests the scan message with argument 2. A result with non-empty scanBizText opens
            // the scan page with that text, a result with empty text opens nothing, and an RPC
            // exception opens the page with no message.
            @Override
            public Call<ScanMessageResult> excute(Object... params) {
                return ApiClient.createService(RpcApi.class).getScanMessage(2);
            }

            @Override
            public void onRpcFinish(ScanMessageResult resp, Object... params) {
                super.onRpcFinish(resp, params);
                if (resp != null && !TextUtils.isEmpty(resp.scanBizText)) {
                    openScanPage(HomeActivity.this, resp.scanBizText);
                }
            }

            @Override
            public void onRpcException(String code, String header, String msg, Object... params) {
                super.onRpcException(code, header, msg, params);
                openScanPage(HomeActivity.this, null);
            }
        }).setShowProgressDialog(false);

        (readNotifyExecutor = new RpcExcutor<SuccessResult>(this, 0) {
            // params[0] is the notify id from markNotifyRead, already checked to be non-empty;
            // String.valueOf turns it into the request field.
            @Override
            public Call<SuccessResult> excute(Object... params) {
                SetReadNofityRequest param = new SetReadNofityRequest();
                param.notifyRecordId = String.valueOf(params[0]);
                return ApiClient.createService(RpcApi.class).setReadNotify(param);
            }

            @Override
            public void onRpcFinish(SuccessResult resp, Object... params) {
                super.onRpcFinish(resp, params);
            }

            @Override
            public void onRpcException(String code, String header, String msg, Object... params) {
                super.onRpcException(code, header, msg, params);
            }
        }).setShowProgressDialog(false);
    }

    /**
     * Puts all four tabs back to static unselected icons, #808C96A3 labels (alpha 0x80, about half
     * opaque) and normal weight; onClick then styles only the chosen tab.
     */
    private void resetTabStyles() {
        tab1Image.setImageResource(R.mipmap.tab_organ_unselected);
        tab2Image.setImageResource(R.mipmap.tab_study_unselected);
        tab3Image.setImageResource(R.mipmap.tab_my_unselected);
        tab4Image.setImageResource(R.mipmap.tab_credit_unselect);

        tab1Name.setTextColor(Color.parseColor("#808C96A3"));
        tab2Name.setTextColor(Color.parseColor("#808C96A3"));
        tab3Name.setTextColor(Color.parseColor("#808C96A3"));
        tab4Name.setTextColor(Color.parseColor("#808C96A3"));

        TextPaint tab1Paint = tab1Name.getPaint();
        TextPaint tab2Paint = tab2Name.getPaint();
        TextPaint tab3Paint = tab3Name.getPaint();
        TextPaint tab4Paint = tab4Name.getPaint();

        tab1Paint.setFakeBoldText(false);
        tab2Paint.setFakeBoldText(false);
        tab3Paint.setFakeBoldText(false);
        tab4Paint.setFakeBoldText(false);
    }

    /**
     * Makes the bar visible and removes any cover; handleIntent calls it when the requested tab
     * changes to one other than organ.
     */
    private void showTabBar() {
        try {
            tabView.setVisibility(View.VISIBLE);
            tabCoverView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the tab views from activity_home and makes this activity the click listener of all
     * four tab layouts, which is how both taps and switchTab reach onClick.
     */
    private void initViews() {
        tab1Layout = findViewById(R.id.tab1);
        tab2Layout = findViewById(R.id.tab2);
        tab3Layout = findViewById(R.id.tab3);
        tab4Layout = findViewById(R.id.tab4);
        tab1Image = findViewById(R.id.tab1_image_view);
        tab2Image = findViewById(R.id.tab2_image_view);
        tab3Image = findViewById(R.id.tab3_image_view);
        tab4Image = findViewById(R.id.tab4_image_view);
        tab1Name = findViewById(R.id.tab1_name_view);
        tab2Name = findViewById(R.id.tab2_name_view);
        tab3Name = findViewById(R.id.tab3_name_view);
        tab4Name = findViewById(R.id.tab4_name_view);
        tabView = findViewById(R.id.tab_view);
        tabCoverView = findViewById(R.id.tab_cover_view);
        tab3RedCircle = findViewById(R.id.tab3_red_circle_view);
        tab2RedCircle = findViewById(R.id.tab2_red_circle_view);
        tab4RedCircle = findViewById(R.id.tab4_red_circle_view);
        tab1RedCircle = findViewById(R.id.tab1_red_circle_view);

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        tab4Layout.setOnClickListener(this);
    }

    /**
     * Publishes values to Weex pages as WXEnvironment custom options: status bar height, channel
     * code and web host. The two tries are separate, so a failure while reading the status bar or
     * channel does not keep the host from being set.
     */
    private void configureWeexGlobals() {
        // 状态栏高度
        try {
            // The real status bar height in pixels is converted to Weex units on a 750-wide
            // viewport and stored as a string; if this throws, hdchannel is skipped as well.
            WXEnvironment.addCustomOptions("statusBarHeight", String.valueOf(WXViewUtils.getWeexPxByReal(StatusBarUtil.getStatusBarHeight(this), 750)));
            // hdchannel
            WXEnvironment.addCustomOptions("hdchannel", HDDeviceHelper.getChannelCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // host
        try {
            // This default applies to every environment type other than DEV and QA.
            String host = "https://web.example/";
            if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
                host = "https://web-development.example/";
            } else if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                host = "https://web-testing.example/";
            }
            // One trailing slash is removed; all three candidates end in one, so the stored host
            // never does.
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            WXEnvironment.addCustomOptions("host", host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the JSON from DeviceInfo2.buildDeviceJson through SLSLogManager with the labels
     * HD_SECURITY and camouflage_info; onResume calls it once per instance.
     */
    private void reportCamouflageInfo() {
        SLSLogManager.getInstance().log("HD_SECURITY", "camouflage_info", DeviceInfo2.buildDeviceJson());
    }

    /**
     * Static wrapper through which the delayed runnable in onCreate reaches handleIntent; isCreate
     * is passed through unchanged.
     */
    public static void forwardIntent(HomeActivity homeActivity, Intent intent, boolean isCreate) {
        homeActivity.handleIntent(intent, isCreate);
    }

    /**
     * Static entry used by the scan executor callbacks to start the scan page.
     */
    public static void openScanPage(HomeActivity homeActivity, String message) {
        homeActivity.startCustomScan(message);
    }

    /**
     * Starts CustomScanActivity with the message, which is null after an RPC failure, and a fixed
     * scanType of orderScan.
     */
    private void startCustomScan(String message) {
        Intent intent = new Intent(this, CustomScanActivity.class);
        intent.putExtra("SCAN_MESSAGE", message);
        intent.putExtra("scanType", "orderScan");
        startActivity(intent);
    }

    /**
     * Read-marking needs a stored JwtToken; without one, or with an empty id, no request is sent.
     * Callers are the push path and the notifyRead event.
     */
    private void markNotifyRead(String notifyId) {
        if (TextUtils.isEmpty(CacheValues.getString("JwtToken"))) {
            return;
        }
        if (!TextUtils.isEmpty(notifyId)) {
            readNotifyExecutor.start(notifyId);
        }
    }

    /**
     * Maps a tab name to its layout and clicks it, so every selection passes through onClick. An
     * empty name does nothing and any unknown name selects tab1. Example: credit clicks
     * tab4Layout, and onClick then calls selectTab with R.id.tab4.
     */
    private void switchTab(String tabName) {
        try {
            if (TextUtils.isEmpty(tabName)) {
                return;
            }
            if (TextUtils.equals(tabName, CREDIT_TAB)) {
                tab4Layout.performClick();
            } else if (TextUtils.equals(tabName, STUDY_TAB)) {
                tab2Layout.performClick();
            } else if (TextUtils.equals(tabName, MY_TAB)) {
                tab3Layout.performClick();
            } else {
                tab1Layout.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the tab from the tabName extra when present, otherwise keeps the stored one, then
     * switches to it. An extra present with a null value stores null, which switchTab ignores.
     * Example: with organ stored, an intent with study shows the bar, stores study and clicks
     * tab2; the same intent again finds no change and onClick returns early.
     */
    private void handleIntent(Intent intent, boolean isCreate) {
        try {
            if (intent != null && intent.hasExtra(TAB_NAME_EXTRA)) {
                String newTabName = intent.getStringExtra(TAB_NAME_EXTRA);
                // The bar is forced visible only when the tab really changes to one other than
                // organ; otherwise it keeps whatever hideTab or showTab last set.
                if (!TextUtils.equals(this.tabName, newTabName)) {
                    if (!TextUtils.equals(newTabName, ORGAN_TAB)) {
                        showTabBar();
                    }
                }
                this.tabName = newTabName;
            }
            switchTab(this.tabName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentTabId is recorded before the fragment swap, even for an id outside the four tabs,
     * where the method then returns without a transaction.
     */
    private void selectTab(int tabId) {
        currentTabId = tabId;
        AbsWeexFragment fragment = null;
        // Each branch sets tabName to match and re-attaches this activity to the chosen fragment
        // before it is shown.
        if (tabId == R.id.tab1) {
            tabName = ORGAN_TAB;
            organFragment.setAttachActivity(this);
            fragment = organFragment;
        } else if (tabId == R.id.tab2) {
            tabName = STUDY_TAB;
            studyFragment.setAttachActivity(this);
            fragment = studyFragment;
        } else if (tabId == R.id.tab3) {
            tabName = MY_TAB;
            personalFragment.setAttachActivity(this);
            fragment = personalFragment;
        } else if (tabId == R.id.tab4) {
            tabName = CREDIT_TAB;
            creditFragment.setAttachActivity(this);
            fragment = creditFragment;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fragment == null) {
            return;
        }
        // A fragment not yet added is added under its class-name tag, an added one is shown, and
        // in both cases the previous fragment is hidden when there is one. After recreation
        // initFragments has hidden every restored fragment and currentFragment starts null, so the
        // first selection only shows.
        if (!fragment.isAdded()) {
            if (currentFragment == null) {
                fm.beginTransaction().add(R.id.layout_content, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().hide(currentFragment).add(R.id.layout_content, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            }
        } else {
            if (currentFragment == null) {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().hide(currentFragment).show(fragment).commitAllowingStateLoss();
            }
        }
        // Running the transaction now makes isAdded reflect this add before the next selection
        // instead of after the queued commit runs.
        fm.executePendingTransactions();
        currentFragment = fragment;
    }

    /**
     * Shows or hides the red dot of the tab named in tabEvent.color; an empty or unknown name
     * changes nothing.
     */
    private void setMessageBadge(int visible, TabEvent tabEvent) {
        try {
            if (tabEvent != null && !TextUtils.isEmpty(tabEvent.color)) {
                String tabName = tabEvent.color;
                if (TextUtils.equals(tabName, ORGAN_TAB)) {
                    tab1RedCircle.setVisibility(visible);
                } else if (TextUtils.equals(tabName, CREDIT_TAB)) {
                    tab4RedCircle.setVisibility(visible);
                } else if (TextUtils.equals(tabName, STUDY_TAB)) {
                    tab2RedCircle.setVisibility(visible);
                } else if (TextUtils.equals(tabName, MY_TAB)) {
                    tab3RedCircle.setVisibility(visible);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
