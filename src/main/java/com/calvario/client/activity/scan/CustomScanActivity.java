/*
 * Opens the mPaaS camera scanner over a page built in code. The page has a title, an optional
 * message and, when NEED_GALLERY is 1, a gallery entry that decodes a picked image on a worker
 * thread. Camera and gallery codes both end in onScanSuccess, while a cancelled scan or leaving
 * the page ends in onScanFail. The reported flag lets only the first of these reach
 * HDScanManager's listener, ScanHelper and ScanManager.
 */
package com.calvario.client.activity.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scan.AppUtils2;
import app.scan.ScanManager;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.calvario.client.listener.HDScanListener;
import com.calvario.client.manager.HDScanManager;
import com.calvario.client.scan.ScanHelper;
import com.calvario.sdk.ui.activity.HDBaseActivity;

/**
 * 扫码页：相机扫码（mPaaS 扫码），可选从相册选图识别。
 * Extras: SCAN_TITLE, SCAN_MESSAGE, NEED_GALLERY (1 shows the gallery entry). The result goes,
 * once, to the listeners of HDScanManager (scan listener), ScanHelper and ScanManager; leaving the
 * page without a code reports a failure.
 */
public class CustomScanActivity extends HDBaseActivity {

    private static final int REQUEST_GALLERY = 1001;

    public boolean needGallery;
    /**
     * Set by the first onScanSuccess or onScanFail. Any later call returns at once, so the
     * onDestroy that follows a success reports nothing more.
     */
    public boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("SCAN_TITLE");
        String message = getIntent().getStringExtra("SCAN_MESSAGE");
        // A missing extra defaults to 0, so the gallery entry is hidden and a failed camera scan
        // closes the page.
        needGallery = getIntent().getIntExtra("NEED_GALLERY", 0) == 1;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(this);
        titleView.setText(TextUtils.isEmpty(title) ? "扫一扫" : title);
        root.addView(titleView);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(this);
            messageView.setText(message);
            root.addView(messageView);
        }
        if (needGallery) {
            TextView galleryView = new TextView(this);
            galleryView.setText("相册");
            galleryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            });
            root.addView(galleryView);
        }
        setContentView(root);

        startCameraScan(title);
    }

    private void startCameraScan(String title) {
        ScanRequest scanRequest = new ScanRequest();
        scanRequest.setScanType(ScanRequest.ScanType.QRCODE);
        // The title may still be null here, because the 扫一扫 fallback is applied only to the title
        // view.
        scanRequest.setTitleText(title);
        MPScan.startMPaasScanActivity(this, scanRequest, new ScanCallback() {
            @Override
            public void onScanResult(final boolean success, final Intent result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result counts only when success is true and the Intent carries a data
                        // Uri, whose string form is the code. Otherwise, with a gallery entry, the
                        // page stays open so an image can be picked.
                        if (success && result != null && result.getData() != null) {
                            onScanSuccess(result.getData().toString(), result);
                        } else if (!needGallery) {
                            // Without a gallery entry there is nothing left to do on this page.
                            onScanFail(-1, "scan cancel");
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for this page's own request that has an image Uri is handled. A
        // cancelled picker leaves the page as it was.
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Bitmap bitmap = AppUtils2.uriToBitmap(this, data.getData());
        // If the image cannot be read, a toast is shown and the page stays open for another pick.
        if (bitmap == null) {
            showToast("图片读取失败");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread. The scanner is released before the result is
                // posted back, so listeners and finish run on the main thread.
                MPScanner scanner = new MPScanner(CustomScanActivity.this);
                scanner.setRecognizeType(MPRecognizeType.QR_CODE);
                final MPScanResult result = scanner.scanFromBitmap(bitmap);
                scanner.release();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !TextUtils.isEmpty(result.getText())) {
                            // The decoded text is wrapped as an Intent data Uri, so ScanHelper and
                            // ScanManager get the same shape as a camera result.
                            onScanSuccess(result.getText(), new Intent().setData(Uri.parse(result.getText())));
                        } else {
                            showToast("未识别到二维码");
                        }
                    }
                });
            }
        }, "scanFromGallery").start();
    }

    private void onScanSuccess(String content, Intent data) {
        if (reported) {
            return;
        }
        reported = true;
        HDScanListener listener = HDScanManager.getInstance().getScanListener();
        if (listener != null) {
            listener.onSuccess(content);
        }
        ScanHelper.getInstance().notifyScanResult(true, data);
        ScanManager.getInstance().deliverResult(true, data);
        // Finishing leads to onDestroy, where onScanFail returns at once because reported is
        // already true.
        finish();
    }

    private void onScanFail(int code, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        HDScanListener listener = HDScanManager.getInstance().getScanListener();
        if (listener != null) {
            listener.onFail(code, msg);
        }
        // Both helpers get false and a null Intent. This method does not finish the page: the
        // camera-cancel path finishes it itself, and onDestroy is already closing it.
        ScanHelper.getInstance().notifyScanResult(false, null);
        ScanManager.getInstance().deliverResult(false, null);
    }

    @Override
    protected void onDestroy() {
        // Leaving the page (back) without a code answers the waiting caller.
        onScanFail(-1, "scan cancel");
        super.onDestroy();
    }
}
