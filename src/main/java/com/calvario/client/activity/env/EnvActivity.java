/*
 * Provides a screen for setting the Weex base URL and opening an H5 page, plus private helpers
 * that gather device details into a text report. onCreate inflates the layout, fills both inputs
 * from EnvConfig and wires three buttons. Confirm stores the Weex URL in a new Session, in
 * EnvConfig and in WeexConfig, then returns RESULT_OK. Go stores the H5 URL and opens it through
 * WebNavigator without closing the screen, and cancel just closes it. The report helpers combine
 * the manufacturer, the installed-package list, the output of ps and two device identifiers into
 * messageView.
 */
package com.calvario.client.activity.env;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.PermissionHelper;
import sdk.core.SdkCore;
import app.session.Session;
import app.session.EnvConfig;
import app.web.WebNavigator;
import app.weex.config.WeexConfig;

import com.alipay.mobile.monitor.util.FileUtils;
import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.AppUtil;
import com.calvario.sdk.util.PhoneUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EnvActivity extends HDBaseActivity {
    public static final String DD_FILE_NAME = "hd.dd";
    public static final String DIR_NAME = "hd_client";
    /**
     * Resolved once when the class loads, as the external storage root followed by the separator
     * and DIR_NAME.
     */
    public static final String CLIENT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIR_NAME;

    public TextView messageView;
    public TextView confirmView;
    public TextView cancelView;
    public TextView gotoView;
    public EditText weexInput;
    public EditText h5Input;

    /**
     * These static accessors let the anonymous click listeners read the inputs through the outer
     * instance.
     */
    public static EditText getWeexInput(EnvActivity activity) {

        return activity.weexInput;
    }

    public static EditText getH5Input(EnvActivity activity) {

        return activity.h5Input;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Looks the name up as a mipmap in the application's package from SdkCore, not this activity's
     * context. getIdentifier returns 0 for unknown names, and 0 is also kept when the lookup
     * throws.
     */
    public int getDrawableId(String name) {
        Context context = SdkCore.getInstance().getApplication();
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("getDrawableId resId:" + resId);
        return resId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env);
        messageView = findViewById(R.id.show_message);
        confirmView = findViewById(R.id.confirm_view);
        cancelView = findViewById(R.id.cancel_view);
        gotoView = findViewById(R.id.goto_view);
        weexInput = findViewById(R.id.set_weex);
        // Filling the inputs with the stored values means confirm and go save whatever is shown,
        // whether or not it was edited.
        weexInput.setText(EnvConfig.getWeexUrl());
        h5Input = findViewById(R.id.set_h5_view);
        h5Input.setText(EnvConfig.getH5Url());

        ImageView imgView = findViewById(R.id.img_view);

        String url1 = "hdlocal://activation_right_fish.png";
        url1 = url1.replace("hdlocal://", "");
        int temp2 = url1.lastIndexOf(".");
        String imgUrl = url1.substring(0, temp2);
        Glide.with(SdkCore.getInstance().getApplication()).load(Integer.valueOf(getDrawableId(imgUrl))).into(imgView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input shows a toast and keeps the screen open, and nothing is saved.
                String url = getWeexInput(EnvActivity.this).getText().toString();
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(EnvActivity.this, "weex环境不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // The URL goes to three places: a newly created Session that is saved, EnvConfig,
                // which fills this screen next time, and the live WeexConfig base URL, so it
                // applies at once.
                Session session = new Session();
                session.setUrl(url);
                session.save();
                EnvConfig.saveWeexUrl(url);
                WeexConfig.getInstance().setBaseUrl(url);
                // A caller that started this screen for a result sees RESULT_OK only here. Cancel
                // finishes without setting a result, which the caller receives as RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getH5Input(EnvActivity.this).getText().toString();
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(EnvActivity.this, "h5 url不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // The URL is saved before navigating, and the activity stays open, so several
                // pages can be tried in a row.
                EnvConfig.saveH5Url(url);
                WebNavigator.getInstance().openUrl(EnvActivity.this, url, false);
            }
        });
    }

    private void showDebugInfo(){
        StringBuffer messageBuf = new StringBuffer("FilesDir:");
        getApplicationInfo().loadLabel(getPackageManager()).toString();
        // Each entry is a label, then its value, then a newline.
        messageBuf.append(getManufacturer())
                .append("\n")
                .append("app个数：")
                .append(getInstalledAppsInfo(this))
                .append("\n")
                .append("PS：")
                .append(listProcesses()).append("\n")
                .append("DeviceId：").append(readDeviceId()).append("\n")
                .append("DeviceId2：").append(HDDeviceHelper.getDeviceUuid()).append("\n")
        ;

        messageView.setText(messageBuf.toString());
    }

    /**
     * Reads the command's whole standard output in 4096-char chunks until read returns 0 or less,
     * and returns "" on IOException. When the process was started, finally destroys it on both the
     * success and the failure path.
     */
    private String listProcesses() {
        Process process = null;
        BufferedReader bufferedReader = null;
        StringBuffer output = new StringBuffer();
        try {
            process = Runtime.getRuntime().exec("ps");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buffer = new char[4096];
            for (; ; ) {
                int read = bufferedReader.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.append(buffer, 0, read);
            }
            bufferedReader.close();
            return output.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Uses a file at external storage root/hd/ddid, creating the directory and file first when
     * storage is writable and the write permission is granted. If the file reads back empty, a
     * UUID from HDDeviceHelper is written over it, so later calls return the same ID. Any
     * exception is printed, and whatever deviceId holds at that point is returned, which may be
     * null.
     */
    private String readDeviceId() {
        File deviceFile = null;
        String deviceId = null;
        boolean isExternalStorageWritable = PhoneUtils.getSDStatus();
        boolean checkStoragePermission = PermissionHelper.checkPermission2(SdkCore.getInstance().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            if (isExternalStorageWritable && checkStoragePermission) {
                File dir = new File(Environment.getExternalStorageDirectory(), "hd");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                deviceFile = new File(dir.getPath(), "ddid");
                if (!deviceFile.exists()) {
                    deviceFile.createNewFile();
                }
            }
            deviceId = FileUtils.readFile(deviceFile);
            if(TextUtils.isEmpty(deviceId)){
                deviceId = HDDeviceHelper.getDeviceUuid();
                FileUtils.writeFile(deviceFile, deviceId, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Lists every installed package as a "label:package" line and returns null for a null context
     * or any exception.
     */
    private String getInstalledAppsInfo(Context appContext) {
        if (appContext == null) return null;
        try {
            String appName = null;
            StringBuffer sb = new StringBuffer();
            String packageName = appContext.getPackageName();
            String applicationLabel = AppUtil.getAppName(appContext);
            //获取packagemanager
            final PackageManager pm = appContext.getPackageManager();
            //获取系统中安装的所有软件信息
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            // count is the number of installed packages whose name equals this app's package name.
            int count = 0;
            for (PackageInfo info : packages) {
                System.out.println("PackageInfo:" + info.packageName);
                String appLable = info.applicationInfo.loadLabel(appContext.getPackageManager()).toString();
                sb.append(appLable).append(":")
                        .append(info.packageName).append("\n");
                if (packageName.equals(info.packageName)) {
                    count++;
                }
                // appName keeps the last package whose label contains this app's label without
                // equalling it. For example, this app labelled "Foo" with an installed "Foo 2"
                // gives appName "Foo 2".
                if (appLable.contains(applicationLabel) && !TextUtils.equals(appLable, applicationLabel))
                    appName = appLable;

            }
            // The header joins the label and package name with no separator, e.g. "1:Foocom.x.y",
            // followed by the clone line and then the package list.
            return count + ":" + applicationLabel + packageName + "\n分身：" + appName + "\n" + sb.toString() ;
        } catch (Exception e) {
            return null;
        }
    }
}
