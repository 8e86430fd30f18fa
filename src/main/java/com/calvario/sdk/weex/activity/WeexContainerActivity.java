/*
 * Concrete Weex page screen. onCreate inflates a layout with a container, a spinner and a reload
 * entry, starts an 18-second timeout, then calls renderWhenReady. onLoadStart shows the spinner;
 * onRenderSuccess or onException marks renderDone and cancels the timeout. Errors and timeouts go
 * through notifyError, which hides the spinner, shows the entry for a manual reload and reports a
 * JSON summary to the configured Weex listener.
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

public class WeexContainerActivity extends AbsWeexActivity implements
    WXSDKInstance.NestedInstanceInterceptor {
  public static final String PAGE_TAG = "WXPageActivity";
  public ProgressBar progressBar;
  public LinearLayout entryLayout;
  public FrameLayout containerFrame;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before initViews, which looks up the views in this layout.
    setContentView(R.layout.activity_weex);
    //初始化视图
    initViews();
    //开始超时定时器
    startTimeoutTimer();
    //等待 SDK 初始化后渲染
    renderWhenReady();
  }

  /**
   * 初始化视图
   */
  private void initViews() {
    containerFrame = (FrameLayout) findViewById(R.id.container_frame);
    // Assigns the base class container so onViewCreated can attach the rendered view.
    container = (ViewGroup) findViewById(R.id.container);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    entryLayout = (LinearLayout) findViewById(R.id.entry_layout);

    initEntryLayout();
  }

  // 点击入口布局重新加载页面
  private void initEntryLayout() {
    entryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the entry rebuilds the instance, reloads url and hides the entry again.
        recreateWeexInstance();
        loadUrl();
        setEntryVisibility(WeexContainerActivity.this, false);
      }
    });
  }

  @Override
  public void onLoadStart() {
    if (progressBar.getVisibility() != View.VISIBLE) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg) {
    // Setting renderDone keeps the timeout from reporting a second error.
    this.renderDone = true;
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
    notifyError(errCode, msg);
  }

  @Override
  public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    this.renderDone = true;
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
    // 页面渲染成功
    instance.fireEvent(instance.getRootComponent().getRef(), "onRenderSuccess");
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes the activity; the item is still passed to super.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void startTimeoutTimer() {
    if (timeoutTimer == null) {
      // Runs for 18 s with a 19 s tick interval, so only onFinish matters; it reports 504 unless a
      // render result arrived first.
      timeoutTimer = new CountDownTimer(1000 * 18, 1000 * 19) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

          if (!renderDone) {
            //超时，还没显示出来
            reportError(WeexContainerActivity.this, "504", "page loading timeout");
          }
        }
      };
    }

    // start() sits outside the null check, so a second call restarts the existing timer.
    timeoutTimer.start();
  }

  private void notifyError(String errCode, String msg) {
    try {
      if (progressBar != null) {
        progressBar.setVisibility(View.GONE);
      }
      // The entry layout offers a reload; tapping it hides it again.
      setEntryVisibility(this, true);
      StringBuilder exceptionMsg = new StringBuilder();
      // With url "a.js", errCode "504" and an initialized SDK this yields
      // {"mUrl":"a.js","errCode":"504","sdkInit":"true","msg":"page loading timeout"}; sdkInit is
      // written as a string.
      exceptionMsg.append("{\"mUrl\":")
          .append(JSON.toJSONString(url))
          .append(",\"errCode\":")
          .append(JSON.toJSONString(errCode))
          .append(",\"sdkInit\":\"")
          .append(WXSDKEngine.isInitialized())
          .append("\",");
      exceptionMsg.append("\"msg\":").append(JSON.toJSONString(msg)).append("}");
      // Caught separately so a failing navigate still lets onPageUrl run.
      try {
        if (HDWeexConfig.getInstance().getWeexListener() != null) {
          HDWeexConfig.getInstance().getWeexListener().navigate(this, pageName, url, errCode, msg);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (HDWeexConfig.getInstance().getWeexListener() != null) {
        HDWeexConfig.getInstance().getWeexListener().onPageUrl(exceptionMsg.toString());
      }
    } catch (Exception e) {
      // The outer catch keeps reporting failures from escaping into the timer or render callback
      // that called this.
      e.printStackTrace();
    }
  }

  /**
   * 上报异常
   **/
  public static void reportError(WeexContainerActivity weexContainer, String errCode, String msg) {
    weexContainer.notifyError(errCode, msg);
  }

  public static void setEntryVisibility(WeexContainerActivity weexContainer, boolean entryVisible) {
    weexContainer.applyEntryVisibility(entryVisible);
  }

  @Override
  public void onCreateNestInstance(WXSDKInstance instance, NestedContainer view) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Rebroadcasts the result locally under the action requestPermission, so local receivers can
    // read the request code, permissions and grant results.
    Intent intent = new Intent("requestPermission");
    intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
    intent.putExtra("permissions", permissions);
    intent.putExtra("grantResults", grantResults);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  private void configureDebugHost(boolean debug, boolean debugServer, String host) {
    if (!"DEBUG_SERVER_HOST".equals(host)) {
      WXEnvironment.sRemoteDebugMode = debug;
      WXEnvironment.sDebugServerConnectable = debugServer;
      WXEnvironment.sRemoteDebugProxyUrl = "ws://" + host + ":8088/debugProxy/native";
      WXSDKEngine.reload();
    }
  }

  private void applyEntryVisibility(boolean entryVisible) {
    entryLayout.setVisibility(entryVisible ? View.VISIBLE : View.GONE);
  }
}
