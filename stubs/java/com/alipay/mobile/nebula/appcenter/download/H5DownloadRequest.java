// Stand-in for the mPaaS Nebula app center, which is not served: offline package download request.
package com.alipay.mobile.nebula.appcenter.download;

import android.content.Context;

import java.io.File;

public class H5DownloadRequest {

    public static String getDefaultDownloadDir(Context context) {
        return context == null ? null : new File(context.getFilesDir(), "nebulaDownload").getPath();
    }
}
