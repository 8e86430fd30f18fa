/*
 * Gives the security component a device-info provider backed by an id persisted on external
 * storage. init builds SecurityConfig and then registers the provider, which answers each call
 * fresh with no caching of its own.
 */
package com.calvario.client.init.task;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import app.init.AppInitializer;
import app.util.PermissionHelper;
import sdk.core.SdkCore;
import app.security.SecurityConfig;
import app.device.DeviceInfo2;
import com.calvario.sdk.util.PhoneUtils;

import com.alipay.mobile.monitor.util.FileUtils;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.env.HDEnv;

import java.io.File;
import java.io.IOException;

public class HDSecurityTask implements AppInitializer {

    private void initListener() {

        SecurityConfig.getOrCreate().setProvider(new DeviceInfo2() {

            @Override
            public String getDeviceModel() {
                // This is computed on every call, so each call may touch the file system.
                return readHDId();
            }

            @Override
            public String getDeviceId() {
                return HDDeviceHelper.getDeviceUuid();
            }
        });
    }

    /**
     * @description 读取默认id
     */
    private String readHDId() {
        String HDId = null;
        try {
            // Both checks always run, because & does not short-circuit, and the file is used only
            // when the SD card is ready and write permission is granted.
            boolean rootReady = PhoneUtils.getSDStatus() & PermissionHelper.checkPermission2(SdkCore.getInstance().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File file = null;
            if (rootReady) {
                File fileDir = new File(Environment.getExternalStorageDirectory(), "hd");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // Example: the id lives at <external storage>/hd/hd, and the folder and an empty
                // file are created on first use.
                file = new File(fileDir.getPath(), "hd");
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            HDId = FileUtils.readFile(file);
            // An empty read means no id is saved yet, so the device UUID is written to the file
            // and returned, and later reads return that saved value.
            if (TextUtils.isEmpty(HDId)) {
                HDId = HDDeviceHelper.getDeviceUuid();
                FileUtils.writeFile(file, HDId, false);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors are printed, and whatever HDId holds by then is returned, which is null or the
        // UUID if only the write failed.
        return HDId;
    }


    @Override
    public void init(Application application, HDEnv env) {
        new SecurityConfig.Builder().build();
        initListener();

    }
}
