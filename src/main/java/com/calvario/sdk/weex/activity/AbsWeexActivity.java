/*
 * Base activity that hosts a Weex page. onCreate reads the page URL, bundle URL and names from the
 * launching intent. Subclasses call renderWhenReady, which waits through a few retries for the
 * Weex SDK to initialize, then creates a WXSDKInstance and renders. recreateWeexInstance builds
 * the instance with this activity as its render listener, and the lifecycle callbacks are
 * forwarded to it while it exists. onViewCreated places the rendered root view into the container
 * a subclass supplies. A local broadcast receiver and the reload and refresh listeners rebuild the
 * instance and reload the page on debug refresh or framework reload broadcasts.
 */
package com.calvario.sdk.weex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import statusbar.StatusBarUtil;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.basic.WXBasicComponent;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;

/**
 * 加载 Weex 显示.
 */

public class AbsWeexActivity extends HDBaseActivity implements IWXRenderListener {
  public static final String TAG = AbsWeexActivity.class.getSimpleName();

  public WXSDKInstance weexInstance;
  public ViewGroup container;
  public String bundleUrl;
  public String h5Url;
  public String pageName;
  /**
   * isLocalUrl treats empty or non-http values as local file or asset paths.
   */
  public String url;
  /**
   * When set, onActivityResult hands any result back to the caller and closes this activity.
   */
  public boolean finishAfterResult;

  /**
   * Number of delayed retries retryTask has made while waiting for the SDK; retryTask stops
   * retrying once it reaches 3.
   */
  public int retryCount;
  public BroadcastReceiver localReceiver;

  public OnReloadListener reloadListener;
  public OnRefreshListener refreshListener;
  public boolean renderDone;
  public Handler handler = new Handler();
  /**
   * Created by subclasses; onDestroy cancels it if present.
   */
  public CountDownTimer timeoutTimer = null;

  public interface OnReloadListener {
    void onReload();
  }

  public interface OnRefreshListener {
    void onRefresh();
  }

  /**
   * 获取当前 Weex 实例 tag.
   */
  public String getLogTag() {
    return TAG;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setMiuiDarkIconsAuto(getWindow());
    StatusBarUtil.setTransparentStatusBar(this);

    Intent intent = getIntent();
    if (intent != null) {
      url = intent.getStringExtra("extra_url");
      h5Url = intent.getStringExtra("extra_h5");
      bundleUrl = intent.getStringExtra("extra_bundle_url");
      pageName = intent.getStringExtra("page_name");
      page = intent.getStringExtra("page");
      // Missing extras become empty strings so later calls such as isLocalUrl and contains do not
      // see null; page is left as read.
      url = url == null ? "" : url;
      h5Url = h5Url == null ? "" : h5Url;
      bundleUrl = bundleUrl == null ? "" : bundleUrl;
      pageName = pageName == null ? "" : pageName;
    }
  }

  /**
   * 在容器中初始化 Weex 环境
   */
  private void initWeexInstance() {
    // 实例化 Weex
    recreateWeexInstance();
    // 初始化 WeexInstance and onActivityCreate
    weexInstance.onActivityCreate();

    // 注册 启动广播，Weex 重新加载广播，
    registerWeexReceiver(localReceiver, null);
  }

  // 扫码页面保持屏幕常亮
  private void applyWindowFlags() {
    // Only bundles whose URL contains the scan-order script path keep the screen on; an empty
    // bundleUrl adds nothing.
    if (!TextUtils.isEmpty(bundleUrl)
        && bundleUrl.contains("cnCangpei/scanOrder/ScanOrderView.js")) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * 获取当前页面的url.
   *
   * @return 当前页面 url
   */
  public String getUrl() {
    return url;
  }

  /**
   * 获取当前的页面标识
   *
   * @return 页面标识
   */
  public String getPage() {
    return page;
  }

  /**
   * 如果sdk没有初始化，延迟后再渲染
   */
  public void renderWhenReady() {
    //如果WeexSdk未初始化，则延迟1500ms后开始初始化渲染操作
    if (!WXSDKEngine.isInitialized() && handler != null && retryTask != null) {
      // Shows the loading state and hands over to retryTask, which then checks again every 1500
      // ms.
      onLoadStart();
      handler.postDelayed(retryTask, 1500L);
    } else {
      // The SDK is already initialized, so the instance is built and the page rendered at once.
      initWeexInstance();
      loadPage();
    }
  }

  /**
   * Polls for SDK initialization: the run at 1500 ms finds count 0 and reposts, counts 1 and 2
   * repost again, and the run at about 6000 ms sees count 3 and renders whether or not the SDK is
   * ready.
   */
  public Runnable retryTask = new Runnable() {
    @Override
    public void run() {
      if (handler != null) {
        // Drops every pending message on this handler, including any duplicate retry, before
        // deciding whether to post again.
        handler.removeCallbacksAndMessages(null);
      }
      //如果sdk还没初始化，则延迟1500ms执行init
      if (!WXSDKEngine.isInitialized() && getRetryCount(AbsWeexActivity.this) < 3) {
        if (handler != null) {
          handler.postDelayed(this, 1500L);
          incrementRetryCount(AbsWeexActivity.this);
          return;
        }
      }
      //weex 渲染之初的初始化
      startWeexRender(AbsWeexActivity.this);
      // Reached after three retries, when the SDK is ready, or when the handler is null even if
      // the SDK is not initialized.
      loadPage();
    }
  };

  public boolean isLocalUrl() {
    return (TextUtils.isEmpty(url) || !url.startsWith("http")) && !url.startsWith("https");
  }

  public void loadPage() {
    loadUrl();
  }

  public void loadUrl() {
    // onLoadEnd runs right after renderPage returns; the render outcome is reported through
    // onRenderSuccess or onException.
    onLoadStart();
    renderPage(url, bundleUrl);
    onLoadEnd();
  }

  /**
   * Empty hooks that subclasses override, for example to show a loading indicator.
   */
  public void onLoadStart() {
  }

  public void onLoadEnd() {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // In debug builds volume-down rebuilds the instance and reloads the page; the key event still
    // goes to super afterwards.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      // 调试模式下重新加载
      if (HDBaseConfig.getInstance().isDebug()) {
        recreateWeexInstance();
        loadUrl();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 显示 Weex.
   *
   * @param bundleFile 文件名称，带上扩展名，例如：weex_test.js
   */
  public void renderUrlOnly(String bundleFile) {
    // The same value is used both as the file to load and as the bundleUrl option.
    renderPage(bundleFile, bundleFile);
  }

  /**
   * 显示 Weex.
   */
  public void renderPage(String fileName, String bundleUrl) {
    renderPageWithOptions(fileName, bundleUrl, null);
  }

  /**
   * 显示 Weex.
   */
  public void renderPageWithOptions(String fileName, String bundelUrl, String options) {
    HashMap<String, Object> hashMap = new HashMap<>();
    // The bundle URL reaches the page as the bundleUrl option.
    hashMap.put("bundleUrl", bundelUrl);
    // The local or remote choice depends on the url field, not on fileName.
    if (isLocalUrl()) {
      Uri uri = Uri.parse(fileName);
      if (uri != null) {
        // Loads the script text from a file or asset at the URI's path, minus its leading slash,
        // and renders it.
        weexInstance.render(getLogTag(),
            WXFileUtils.loadFileOrAsset(getUriPath(uri), this), hashMap, options,
            WXRenderStrategy.APPEND_ASYNC);
      }
    } else {
      // For remote pages Weex fetches and renders fileName itself.
      weexInstance.renderByUrl(getLogTag(), fileName, hashMap, options,
          WXRenderStrategy.APPEND_ASYNC);
    }
  }

  public static String getUriPath(Uri uri) {
    // Strips the first slash: a path of "/weex/index.js" becomes "weex/index.js"; a null URI or
    // path gives "".
    return uri != null && uri.getPath() != null ? uri.getPath().replaceFirst("/", "") : "";
  }

  /**
   * 释放 Weex 实例
   */
  public void destroyWeexInstance() {
    if (weexInstance != null) {
      // Clears the listener before destroy so the old instance no longer holds this activity as
      // its render listener.
      weexInstance.registerRenderListener(null);
      weexInstance.destroy();
      weexInstance = null;
    }
  }

  /**
   * 实例化 Weex
   */
  public void recreateWeexInstance() {
    // Any existing instance is released first, so at most one instance is live per activity.
    destroyWeexInstance();

    weexInstance = new WXSDKInstance(this);
    // 注册 RenderListener
    weexInstance.registerRenderListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Lifecycle calls are forwarded only once an instance exists, which happens after the SDK wait
    // in renderWhenReady.
    if (weexInstance != null) {
      weexInstance.onActivityResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (weexInstance != null) {
      weexInstance.onActivityPause();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (weexInstance != null) {
      weexInstance.onActivityStart();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (weexInstance != null) {
      weexInstance.onActivityStop();
    }
  }

  /**
   * 将 Weex 顶层布局添加到容器中。
   *
   * @param instance 当前 Weex 实例
   * @param view 顶层布局，可以使用过 addView 显示
   */
  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    ViewGroup container = getContainer();
    if (container != null) {
      // Replaces any earlier root, for example after a reload; nothing is attached until a
      // subclass sets the container.
      container.removeAllViews();
      container.addView(view);
    }
  }

  @Override
  public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
  }

  @Override
  public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
  }

  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg) {
  }

  public static int getRetryCount(AbsWeexActivity absWeexActivity) {
    return absWeexActivity.retryCount;
  }

  public static int incrementRetryCount(AbsWeexActivity absWeexActivity) {
    // Returns the value before the increment.
    return absWeexActivity.retryCount++;
  }

  public static void startWeexRender(AbsWeexActivity absWeexActivity) {
    absWeexActivity.initWeexInstance();
  }

  public final ViewGroup getContainer() {
    return container;
  }

  public final void setContainer(ViewGroup container) {
    this.container = container;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Lets the Weex instance see results of activities started on its behalf.
    if (weexInstance != null) {
      weexInstance.onActivityResult(requestCode, resultCode, data);
    }

    if (finishAfterResult) {
      setResult(resultCode, data);
      finish();
    }
  }

  @Override
  public void onDestroy() {
    if (weexInstance != null) {
      try {
        // Exceptions are swallowed so the remaining cleanup still runs.
        weexInstance.onActivityDestroy();
      } catch (Exception e) {
      }
    }
    releaseListeners();
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
    if (handler != null) {
      // Removes pending retryTask posts so no render starts after destroy.
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  public void releaseListeners() {
    if (localReceiver != null) {
      // Unregisters from the same application-context LocalBroadcastManager used for registration.
      LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
      localReceiver = null;
    }
    setReloadListener(null);
    setRefreshListener(null);
  }

  @Override
  public void onBackPressed() {
    // 由 Weex 根组件处理返回事件
    if (interceptBackPress) {
      // With interception on and an instance present, the root component gets a backpress event
      // and the default back action is skipped, even when the root is null or firing throws.
      if (weexInstance != null) {
        try {
          WXBasicComponent component = weexInstance.getRootComponent();
          if (component != null) {
            weexInstance.fireEvent(component.getRef(), "backpress", null, null);
          }
          return;
        } catch (Exception exception) {
          exception.printStackTrace();
          return;
        }
      }
    }
    // Reached when interception is off or no instance exists.
    super.onBackPressed();

  }

  /**
   * 检查权限，已授权则执行回调
   */
  public void requestPermissionThen(int requestCode, String permission, Runnable callback) {
    // The callback runs only when the permission is already granted; otherwise a toast or a system
    // request is shown, and the outcome arrives in onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, permission)
        != PackageManager.PERMISSION_GRANTED) {
      // 判断是否需要显示说明，如果用户拒绝过权限，就要告诉用户为啥要这个权限
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
      } else {
        // 请求权限
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
      }
    } else {
      if (callback != null) {
        callback.run();
      }
    }
  }

  public void setReloadListener(@Nullable OnReloadListener reloadListener) {
    this.reloadListener = reloadListener;
  }

  public void registerWeexReceiver(@Nullable BroadcastReceiver receiver,
      @Nullable IntentFilter filter) {
    // A null receiver selects DefaultBroadcastReceiver, which dispatches to the listeners set
    // below.
    this.localReceiver =
        receiver == null ? new AbsWeexActivity.DefaultBroadcastReceiver() : receiver;

    if (filter == null) {
      // A null filter becomes a new one; a supplied filter is modified in place with the two
      // actions.
      filter = new IntentFilter();
    }
    filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
    filter.addAction("js_framework_reload");

    // Registered on the application context; releaseListeners undoes this.
    LocalBroadcastManager.getInstance(getApplicationContext())
        .registerReceiver(this.localReceiver, filter);

    // Default listeners are installed only where none is set; both rebuild the instance and reload
    // the url.
    if (reloadListener == null) {
      this.setReloadListener(new OnReloadListener() {
        public void onReload() {
          recreateWeexInstance();
          loadUrl();
        }
      });
    }
    if (refreshListener == null) {
      this.setRefreshListener(new OnRefreshListener() {
        public void onRefresh() {
          recreateWeexInstance();
          loadUrl();
        }
      });
    }
  }

  public class DefaultBroadcastReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {

      // Debug refresh goes to the refresh listener and framework reload to the reload listener;
      // other actions are ignored.
      if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
        OnRefreshListener refreshListener = getRefreshListener(AbsWeexActivity.this);
        if (refreshListener != null) {
          refreshListener.onRefresh();
        }

      } else if ("js_framework_reload".equals(intent.getAction())) {
        OnReloadListener reloadListener = getReloadListener(AbsWeexActivity.this);
        if (reloadListener != null) {
          reloadListener.onReload();
        }
      }
    }
  }

  public static OnRefreshListener getRefreshListener(AbsWeexActivity absWeexActivity) {
    return absWeexActivity.refreshListener;
  }

  public void setRefreshListener(OnRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
  }

  public static OnReloadListener getReloadListener(AbsWeexActivity absWeexActivity) {
    return absWeexActivity.reloadListener;
  }
}
