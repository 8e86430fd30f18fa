// Stand-in for the mPaaS Nebula app center, which is not served: a preset offline package is a zip
// of the app's files; it is unpacked to files/nebulaApps/<appId>/<version> and recorded as
// installed in the H5AppProvider.
package com.alipay.mobile.h5container.service;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.h5container.api.H5PreSetPkgInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class H5AppCenterService {

    /**
     * The stand-in takes its apps from the packages themselves, so the list is only consumed.
     */
    public void loadPresetAppList(InputStream appList) {
        close(appList);
    }

    public void loadPresetApp(List<H5PreSetPkgInfo> packages) {
        Context context = H5Utils.getContext();
        if (packages == null || context == null) {
            return;
        }
        H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        for (H5PreSetPkgInfo pkg : packages) {
            if (pkg == null || pkg.inputStream == null || pkg.appId == null || pkg.version == null) {
                continue;
            }
            File dir = new File(context.getFilesDir(), "nebulaApps/" + pkg.appId + "/" + pkg.version);
            try {
                unzip(pkg.inputStream, dir);
                appProvider.addApp(pkg.appId, pkg.version, dir.getAbsolutePath());
            } catch (IOException e) {
                Log.w("H5AppCenterService", "offline package not unpacked: " + pkg.appId, e);
            } finally {
                close(pkg.inputStream);
            }
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File file = new File(dir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        }
        dir.mkdirs();
    }

    private static void close(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
