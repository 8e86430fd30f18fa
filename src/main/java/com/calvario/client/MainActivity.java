/*
 * Demo home screen that sets a transparent status bar, opens the environment screen from one label
 * and shows an alert from another. A keyboard observer shows a tag popup while the soft keyboard
 * is open and dismisses it when it closes, and onResume repeats that dismissal. The popup is
 * created lazily in the popupWindow field and reused, and static accessors expose it and its items
 * to other code. Private helpers launch a Weex container page, request a Weex config version and
 * start a QR scan that toasts the scanned URI.
 */
package com.calvario.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.GiftPackDialog;
import app.keyboard.TagPopup;
import app.keyboard2.KeyboardStateListener;
import app.keyboard2.KeyboardUtils;
import statusbar.StatusBarUtil;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.calvario.client.activity.env.EnvActivity;
import com.calvario.client.aliyun.AppUtils;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.calvario.sdk.weex.bean.VersionInfo;
import com.calvario.sdk.weex.version.WeexVersionManager;
import com.taobao.weex.WXSDKEngine;

public class MainActivity extends HDBaseActivity {

    public TextView startView;
    public RelativeLayout rootView;
    /**
     * The popup lists these labels, and a click toasts the label at the clicked index, so their
     * order is what the user sees reported.
     */
    public String[] popupItems = new String[]{"好评", "服务好", "课程质量高", "老师素质高", "教室环境好"};
    /**
     * Stays null until the keyboard first opens, then is reused for every later open.
     */
    public TagPopup popupWindow;
    public GiftPackDialog giftPackDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarUtil.setMiuiDarkIconsAuto(getWindow());
        StatusBarUtil.setTransparentStatusBar(this);

        rootView = findViewById(R.id.root_view);

        int height = StatusBarUtil.getStatusBarHeight(this);
        System.out.println("StatusBarUtil.getStatusBarHeight(this);" + height);

        TextView setEnvView = findViewById(R.id.setEnvView);
        setEnvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EnvActivity.class));
            }
        });

        startView = findViewById(R.id.start_view);

        KeyboardUtils keyboardUtils = new KeyboardUtils();
        // The listener gets true when the keyboard opens, which shows the popup, and false when it
        // closes, which hides it if visible.
        keyboardUtils.observeKeyboard(this, new KeyboardStateListener() {

            @Override
            public void onStateChanged(boolean paramBoolean) {
                System.out.println("topHeight" + " paramBoolean:" + paramBoolean);
                if (paramBoolean) {
                    Rect r = new Rect();
                    View view = KeyboardUtils.getContentView(MainActivity.this);
                    int AFFECTED_AREA = Math.round(AppUtils.dp2px(MainActivity.this, 50));
                    // r will be populated with the coordinates of your view that area still visible.
                    view.getWindowVisibleDisplayFrame(r);
                    // The space outside the visible frame is taken as the popup's vertical offset;
                    // for example, a 2000 px display with a 1200 px visible frame gives 800.
                    int topHeight = screenHeight() - r.height();
                    // Lazy creation keeps one popup across repeated keyboard opens instead of
                    // stacking new windows.
                    if (popupWindow == null) {
                        popupWindow = new TagPopup(MainActivity.this, popupItems);
                    }
                    // Half the display width is passed as the horizontal position.
                    popupWindow.show(screenWidth() / 2, topHeight);
                    // The listener is set again on every open, replacing the previous one.
                    popupWindow.setListener(new TagPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The position indexes popupItems, so the popup must report indexes
                            // within its length.
                            showToast(popupItems[position]);
                        }
                    });
                } else {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }

            private int screenHeight() {
                // Reads the default display's full height in pixels, which includes the area the
                // keyboard covers.
                return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            }

            private int screenWidth() {
                return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            }
        });

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert("title", "message", "confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard state is checked afresh on each resume, so a popup left showing after the
        // keyboard closed while paused gets dismissed.
        KeyboardUtils keyboardUtils = new KeyboardUtils();
        boolean opened = keyboardUtils.isKeyboardOpen(this);
        if (!opened) {
            // the tag popup only belongs on screen while the keyboard is open
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void openWeexDemo() {
        System.out.println("downgrade2:" + WXSDKEngine.isInitialized());
        Intent intent = new Intent(this, WeexContainerActivity.class);
        // Both the page URL and the bundle URL extras receive the same address.
        intent.putExtra("extra_url", "http://203.0.113.10:8081/dist/views/learning/index.js");
        intent.putExtra("extra_bundle_url", "http://203.0.113.10:8081/dist/views/learning/index.js");
        startActivity(intent);
    }

    private void updateWeexConfig() {
        VersionInfo versionInfo = new VersionInfo();
        // The version and config URL are handed to the version manager, which performs the
        // request.
        versionInfo.version = "7.3.9.5";
        versionInfo.url = "http://assets.weexconfig.example/weex/rider/7.3.9.5/production/configs/prod/weex_android_config.json";
        WeexVersionManager.getInstance().requestWeexVersion(versionInfo);
    }

    private void startScan() {
        ScanRequest scanRequest = new ScanRequest();
        // Only QR codes are accepted by this scan request.
        scanRequest.setScanType(ScanRequest.ScanType.QRCODE);
        scanRequest.setTitleText("扫码");
        MPScan.startMPaasScanActivity(MainActivity.this, scanRequest, new ScanCallback() {
            @Override
            public void onScanResult(boolean success, final Intent intent) {

                // A failed or cancelled scan ends here without any message.
                if (!success) {
                    return;
                }

                // showToast runs on the main thread, whichever thread delivers the scan
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful result can still lack an intent or a data URI; both cases
                        // return without a toast.
                        if (intent == null || intent.getData() == null) {
                            return;
                        }
                        String url = intent.getData().toString();
                        showToast(url);
                    }
                });
            }
        });
    }

    public static TagPopup getPopupWindow(MainActivity activity) {
        return activity.popupWindow;
    }

    /**
     * Replaces the activity's popup and returns the same instance, so callers can assign and use
     * it in one expression.
     */
    public static TagPopup setPopupWindow(
        MainActivity activity, TagPopup tagPopup
    ) {

        activity.popupWindow = tagPopup;
        return tagPopup;
    }

    public static String[] getPopupItems(MainActivity activity) {
        return activity.popupItems;
    }

}
