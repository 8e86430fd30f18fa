package com.calvario.sdk.security.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.security.HDSecurityManager;

/**
 * Emulator check from the build properties: fingerprint, model, hardware and product (as Build
 * holds them) are looked at for the names emulator images use, and ro.kernel.qemu for the QEMU
 * kernel flag.
 */
public class EmulatorCheckUtil {

    private static final String[] EMULATOR_NAMES = {"generic", "goldfish", "ranchu", "sdk", "vbox86", "emulator"};

    private static EmulatorCheckUtil singleInstance;

    public static EmulatorCheckUtil getSingleInstance() {
        if (singleInstance == null) {
            synchronized (EmulatorCheckUtil.class) {
                if (singleInstance == null) {
                    singleInstance = new EmulatorCheckUtil();
                }
            }
        }
        return singleInstance;
    }

    /**
     * Calls back once: model_type is the number of suspicious values, conclusion holds them as
     * JSON (property name to value).
     */
    public void readSysProperty(Context context, EmulatorCheckCallback callback) {
        JSONObject found = new JSONObject();
        check(found, "ro.build.fingerprint", Build.FINGERPRINT);
        check(found, "ro.product.model", Build.MODEL);
        check(found, "ro.hardware", Build.HARDWARE);
        check(found, "ro.product.name", Build.PRODUCT);
        String qemu = null;
        try {
            qemu = HDSecurityManager.getSystemProperty("ro.kernel.qemu");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("1".equals(qemu)) {
            found.put("ro.kernel.qemu", qemu);
        }
        if (callback != null) {
            callback.findEmulator(found.size() > 0, found.size(), JSON.toJSONString(found));
        }
    }

    private void check(JSONObject found, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String lower = value.toLowerCase();
        for (String name : EMULATOR_NAMES) {
            if (lower.contains(name)) {
                found.put(key, value);
                return;
            }
        }
    }
}
