/*
 * Decodes QR codes from an image file path or a base64 string and reports the text or a failure to
 * the parse listener. Both public entry points turn their input into a Bitmap. The private bitmap
 * overload then decodes it on a new thread, using an MPScanner that is created lazily and limited
 * to QR codes. The scan and release() lock on the same manager, so release cannot tear the scanner
 * down mid-scan. A scan that starts after release finds the scanner null and returns without any
 * callback. Decoded results arrive on the worker thread, while input errors are reported
 * synchronously on the caller's thread.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.calvario.client.listener.HDScanListener;
import app.scan.AppUtils2;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.util.BitmapUtil;

import java.io.File;

public class HDScanManager {

    /**
     * Receives every success and failure from the parse methods; while it is null, results are
     * dropped.
     */
    public HDScanListener parseListener;

    public HDScanListener scanListener;

    public MPScanner mpScanner;

    public static volatile HDScanManager instance;

    public static HDScanManager getInstance() {
        if (instance == null) {
            synchronized (HDScanManager.class) {
                if (instance == null) {
                    instance = new HDScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the constructor throws, mpScanner stays null, so a following scan thread returns without
     * notifying the listener.
     */
    private void initMPScanner(Context context) {
        try {
            mpScanner = new MPScanner(context);
            mpScanner.setRecognizeType(MPRecognizeType.QR_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the listener up through the singleton at delivery time, so the listener current when a
     * scan finishes is the one called.
     */
    private void onFial(int code, String msg) {
        if (HDScanManager.getInstance().getParseListener() != null) {
            HDScanManager.getInstance().getParseListener().onFail(code, msg);
        }
    }

    private void onSuccess(String msg) {
        if (HDScanManager.getInstance().getParseListener() != null) {
            HDScanManager.getInstance().getParseListener().onSuccess(msg);
        }
    }

    private void scanFromUri(Context context, Uri uri) {
        if (mpScanner == null) {
            initMPScanner(context);
        }
        Bitmap bitmap = AppUtils2.uriToBitmap(context, uri);
        parseQrCode(bitmap);
    }

    public HDScanListener getParseListener() {
        return parseListener;
    }

    public HDScanListener getScanListener() {
        return scanListener;
    }

    public void parseQrCode(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            onFial(-1, "path is null");
            return;
        }

        try {
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            File imageFile = new File(path);
            if (!imageFile.exists()) {
                onFial(-1, "image file is not exist");
                return;
            }
            Uri uri = Uri.fromFile(imageFile);
            if (mpScanner == null) {
                initMPScanner(context);
            }
            scanFromUri(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            onFial(-1, "path to file error");
        }
    }

    public void parseQrCodeBase64(Context context, String base64Data) {
        // Empty input fails at once with code -1, before any scanner is created.
        if (TextUtils.isEmpty(base64Data)) {
            onFial(-1, "base64data is null");
            return;
        }
        if (mpScanner == null) {
            initMPScanner(context);
        }
        Bitmap bitmap = BitmapUtil.base64ToImage(base64Data);
        parseQrCode(bitmap);
    }

    /**
     * Takes the same monitor as the scan thread, so it waits for a scan in progress before
     * releasing; the next parse call creates a new scanner.
     */
    public void release() {
        synchronized (this) {
            try {
                if (null != mpScanner) {
                    mpScanner.release();
                    mpScanner = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            onFial(-1, "bitmap is null");
        } else {
            // Each call starts its own thread, so scanning never blocks the caller; scans on the
            // shared scanner run one at a time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MPScanResult result;
                    // The manager's monitor is held only for decoding and the beep, so listener
                    // callbacks run after the lock is released.
                    synchronized (HDScanManager.this) {
                        if(mpScanner == null) {
                            return;
                        }
                        result = mpScanner.scanFromBitmap(bitmap);
                        // A failing beep is logged and never changes the scan result.
                        try {
                            mpScanner.beep();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(HDBaseConfig.getInstance().getLogListener() != null){
                                HDBaseConfig.getInstance().getLogListener().log("scan", "scan_uri_beep", e.getMessage());
                            }
                        }
                    }

                    // A result whose text is null or empty counts as a failure, not as an empty
                    // success.
                    if (result != null && !TextUtils.isEmpty(result.getText())) {
                        onSuccess(result.getText());
                    } else {
                        onFial(-1, "qrcode is empty");
                    }
                }
            }, "scanFromUri").start();
        }
    }

    public void setParseListener(HDScanListener parseListener) {
        this.parseListener = parseListener;
    }

    public void setScanListener(HDScanListener scanListener) {
        this.scanListener = scanListener;
    }

}
