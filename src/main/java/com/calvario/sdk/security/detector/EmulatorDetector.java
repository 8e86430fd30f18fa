/*
 * Checks for an emulator and passes the verdict to a listener on the calling thread. detectSimple
 * only matches the lowercased Build fields against known emulator names. detect runs the same
 * check, then looks for QEMU device files, then (unless turned off) QEMU system properties. It
 * stops at the first check that finds something. Instances are built fresh by with() and
 * configured with chained setters before detecting. When debug is on, each verdict is logged with
 * the Build fields.
 */
package com.calvario.sdk.security.detector;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.security.HDSecurityManager;

import java.io.File;

/**
 * Emulator detection. detectSimple looks at the Build fields for the names emulator images use;
 * detect also looks for the QEMU device files and, unless turned off, the QEMU system properties.
 * Both answer on the calling thread.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";

    /**
     * These are substring matches on lowercased values, so for example a model "sdk_gphone_x86"
     * counts because it contains "sdk".
     */
    private static final String[] EMULATOR_NAMES = {"generic", "goldfish", "ranchu", "sdk", "vbox86", "emulator"};

    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/sys/qemu_trace", "/system/bin/qemu-props"};

    private static final String[] QEMU_PROPS = {"ro.kernel.qemu", "init.svc.qemud", "init.svc.qemu-props"};

    private boolean debug;
    /**
     * On by default, so detect reads the properties unless setCheckQumeProps(false) is called.
     */
    private boolean checkQumeProps = true;

    private EmulatorDetector() {
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EmulatorDetector setCheckQumeProps(boolean checkQumeProps) {
        this.checkQumeProps = checkQumeProps;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        // The || operators short-circuit: once the Build check finds something, no files or
        // properties are looked at.
        boolean isEmulator = checkBuild() || checkQemuFiles() || (checkQumeProps && checkQemuProps());
        report(isEmulator, listener);
    }

    public void detectSimple(OnEmulatorDetectorListener listener) {
        report(checkBuild(), listener);
    }

    /**
     * The Build fields the checks look at, as JSON.
     */
    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("brand", Build.BRAND);
        info.put("device", Build.DEVICE);
        info.put("product", Build.PRODUCT);
        info.put("hardware", Build.HARDWARE);
        return JSON.toJSONString(info);
    }

    private void report(boolean isEmulator, OnEmulatorDetectorListener listener) {
        // getDeviceInfo is built only in debug mode, so release runs skip the JSON work.
        if (debug) {
            Log.d(TAG, "isEmulator=" + isEmulator + " " + getDeviceInfo());
        }
        // A null listener is allowed; the checks still run and their result is dropped.
        if (listener != null) {
            listener.onResult(isEmulator);
        }
    }

    private boolean checkBuild() {
        // Build.BRAND and MANUFACTURER are only reported by getDeviceInfo; they are not matched
        // here.
        String[] values = {Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT, Build.DEVICE};
        for (String value : values) {
            // Empty or null fields are skipped, so they never count as a match.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String lower = value.toLowerCase();
            for (String name : EMULATOR_NAMES) {
                if (lower.contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkQemuFiles() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkQemuProps() {
        for (String key : QEMU_PROPS) {
            try {
                // Any non-empty value counts as a hit, whatever it is.
                if (!TextUtils.isEmpty(HDSecurityManager.getSystemProperty(key))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
