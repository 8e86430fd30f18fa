/*
 * Decides what to do with a server version-check result: it first hands the weex resource version
 * and URL to WeexVersionManager, then, by update type, shows an optional or forced update dialog,
 * starts a background patch download, or reports that no update applies. APK downloads go through
 * DownloadOperation, which passes the request to a service. Patch downloads run on a new thread
 * through DownloadManager, and the downloading flag makes a second request return at once while
 * one is running. checkUpdateApk finds a previously downloaded APK by its versioned name, checks
 * its version and MD5, and returns a URI for it. installApk opens the system installer for such a
 * URI.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.calvario.client.R;
import com.calvario.client.manager.version.DownloadOperation;
import com.calvario.client.manager.version.OnUpdateDialogDismissListener;
import com.calvario.client.model.AppVersion;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.ui.dialog.ProgressDialog;
import app.util2.DigestUtils;
import com.calvario.sdk.util.NetworkUtils;
import com.calvario.sdk.util.PhoneUtils;
import com.calvario.sdk.weex.bean.VersionInfo;
import com.calvario.sdk.weex.version.WeexVersionManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * App版本更新处理类
 */
public class VersionManager {

    /**
     * Created lazily by getInstance; the Context from the first call is kept for as long as this
     * instance lives.
     */
    public static VersionManager sInstance;
    public Context mContext;
    public DownloadManager downloadManager;
    /**
     * Set by downloadPatch before its thread starts and cleared when DownloadManager.startDownload
     * returns on that thread; downloadPatch does nothing while it is true.
     */
    public boolean downloading = false;
    /**
     * Passed to DownloadManager for every patch download.
     */
    public DownloadHandler downloadHandler;

    public VersionManager(Context context) {
        mContext = context;
        downloadHandler = new DownloadHandler(context);
        downloadManager = DownloadManager.getInstance(context);
    }

    /**
     * There is no lock here. After the first call the instance already exists, so the context
     * argument of later calls is ignored.
     */
    public static VersionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersionManager(context);
        }

        return sInstance;
    }

    /** app版本检查 */
    public void checkAppAndPatchUpdate(final HDBaseActivity activity, final AppVersion result, final OnUpdateDialogDismissListener onUpdateDialogDismissListener) {
        // Locking on the class object makes concurrent checks handle their results one at a time.
        // The dialog cases return once the dialog is shown, not when the user answers. A null or
        // finishing activity skips everything, including the weex request.
        synchronized (VersionManager.class){
            if (activity != null && !activity.isFinishing()) {
                //更新weex资源包
                VersionInfo versionInfo = new VersionInfo();
                // The weex request is made for every update type, including 0 and unknown values,
                // before the switch runs.
                versionInfo.version = result.weexConfigVersion;
                versionInfo.url = result.weexConfigUrl;
                WeexVersionManager.getInstance().requestWeexVersion(versionInfo);
                // Type 0 only calls onUpdateDisable, 2 shows an optional dialog, 1 and 4 both show
                // the forced dialog, and 3 starts a patch download with no dialog. Any other value
                // does nothing and fires no listener callback.
                switch (result.updateType) {
                    case 0:
                        onUpdateDialogDismissListener.onUpdateDisable();
                        break;
                    case 2:
                        activity.alert(activity.getResources().getString(R.string.found_new_version), result.tips,
                                activity.getResources().getString(R.string.now_update),
                                activity.getResources().getString(R.string.later_update),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Update now: starts the APK download with isInstall true,
                                        // closes the dialog, then fires onUpdateClick followed by
                                        // onCommonUpdateClick.
                                        DownloadOperation.downloadApk(activity, result.url, true, result.latestVersion);
                                        activity.dismissHDAlertDialog();
                                        onUpdateDialogDismissListener.onUpdateClick();
                                        onUpdateDialogDismissListener.onCommonUpdateClick();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.dismissHDAlertDialog();
                                        //取消下载回调
                                        onUpdateDialogDismissListener.onUpdateCancelClick();
                                        // 网络类型 1 时在后台下载安装包
                                        if (NetworkUtils.getNetType(activity) == 1) {
                                            // In this case the same APK is requested with
                                            // isInstall false. For any other network type,
                                            // choosing "later" downloads nothing.
                                            DownloadOperation.downloadApk(activity, result.url, false, result.latestVersion);
                                        }

                                    }
                                }, false, false);

                        break;
                    case 1:
                        showForceUpdateDialog(activity, result, onUpdateDialogDismissListener);
                        break;
                    case 3:
                        // The patch download runs in the background and onUpdateDisable fires
                        // right away, so the caller carries on as if there were no update dialog.
                        downloadPatch(result.url, result.latestVersion, result.md5);
                        onUpdateDialogDismissListener.onUpdateDisable();
                        break;
                    case 4:
                        showForceUpdateDialog(activity, result, onUpdateDialogDismissListener);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Because the method is synchronized on the instance, the check and the set of downloading
     * happen together and two calls cannot both start a thread. An empty or null url returns
     * before the flag is set.
     */
    private synchronized void downloadPatch(final String url, final String patchVersion, final String md5) {
        if (downloading) {// 不能并发下载
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The flag is set before the thread is created, so a call that arrives while the thread is
        // starting already sees it.
        downloading = true;
        final Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadManager.startDownload(downloadHandler, url, md5, patchVersion);
                downloading = false;
            }
        });
        downloadThread.start();
    }

    /**
     * Runs only the patch path, without the weex request or any dialog. Any updateType other than
     * 3 is ignored.
     */
    public void checkPatchUpdate(AppVersion appVersion) {
        if (appVersion.updateType == 3) {  // 热更新
            downloadPatch(appVersion.url, appVersion.latestVersion, appVersion.md5);
        }
    }

    /** 安装apk */
    private void installApk(Context mContext, Uri uri){
        // On Android N and later the URI is expected to come from FileProvider, so read and write
        // grants are added for the installer app. FLAG_ACTIVITY_NEW_TASK allows the start from a
        // Context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 检查更新apk
     *
     * @param activity
     * @param result
     * @return
     */
    private Uri checkUpdateApk(HDBaseActivity activity, AppVersion result) {
        // A URI is returned only when the file exists, parses as a package whose versionName
        // equals latestVersion, and has an MD5 equal to apkMd5. A file that fails either check is
        // deleted. A missing file, a failed check or any exception gives null.
        try {
            Uri uri = null;
            StringBuffer fileName = new StringBuffer();
            // Example: latestVersion "2.3.0" gives "calvario_v2.3.0.apk", the same name
            // DownloadOperation sends as APP_FILE.
            fileName.append("calvario").append("_v").append(result.latestVersion).append(".apk");
            File cachePath = null;
            boolean sdCardStatus = PhoneUtils.getSDStatus();
            if (sdCardStatus) {
                // The same sdCardStatus value later decides how cleanUpdateFile deletes the file:
                // by path when true, by name through Context.deleteFile when false.
                File currentFile = new File(Environment.getExternalStorageDirectory(), "dwd");
                cachePath = new File(currentFile.getPath(), fileName.toString());
            } else {
                cachePath = new File(mContext.getFilesDir().getPath(), fileName.toString());
            }

            if (!cachePath.exists()) {
                return uri;
            }

            //判断文件是否有效：是否为安装包、版本号是否一致、MD5是否一致
            PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(cachePath.getPath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || !TextUtils.equals(result.latestVersion, packageInfo.versionName)) {
                //直接删除
                cleanUpdateFile(activity, sdCardStatus, cachePath);
                return uri;
            }

            String fileMd5 = DigestUtils.md5OfFile(cachePath.getPath());
            // TextUtils.equals treats two nulls as equal, so a null apkMd5 matches only a null
            // digest.
            if (TextUtils.equals(result.apkMd5, fileMd5)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match the app's declared FileProvider, otherwise
                    // getUriForFile throws and the catch below returns null.
                    uri = FileProvider.getUriForFile(activity, "com.calvario.client.fileprovider", cachePath);
                } else {
                    uri = Uri.fromFile(cachePath);
                }
            } else {
                //如果不通过删除下载的安装包文件
                cleanUpdateFile(activity, sdCardStatus, cachePath);
            }
            return uri;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Shows a dialog with only an update button, since the second button text and its listener are
     * null. A click fires onUpdateClick, opens the ProgressDialog activity, starts the APK
     * download with isInstall true, then fires onForceUpdateClick. Unlike the optional dialog,
     * this handler never calls dismissHDAlertDialog.
     */
    private void showForceUpdateDialog(final HDBaseActivity activity, final AppVersion result, final OnUpdateDialogDismissListener onUpdateDialogDismissListener) {
        activity.alert(activity.getResources().getString(R.string.found_new_version), result.tips,
                activity.getResources().getString(R.string.now_update), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //更新回调
                        onUpdateDialogDismissListener.onUpdateClick();

                        Intent intent = new Intent(activity, ProgressDialog.class);
                        activity.startActivity(intent);
                        DownloadOperation.downloadApk(activity, result.url, true, result.latestVersion);
                        //强制更新点击更新弹框dismiss
                        onUpdateDialogDismissListener.onForceUpdateClick();
                    }
                }, null, false, false);
    }

    /**
     * 清理安装包
     *
     * @param activity
     * @param sdCardStatus
     * @param fileCache
     */
    public void cleanUpdateFile(Context activity, boolean sdCardStatus, File fileCache) {
        // Context.deleteFile takes only a file name and resolves it inside the app's files
        // directory, which is where checkUpdateApk looks when there is no SD card. Exceptions are
        // swallowed, so a failed delete leaves the file in place without any signal.
        try {
            if (sdCardStatus) {
                if (fileCache.exists()){
                    fileCache.delete();
                }
            } else {
                activity.deleteFile(fileCache.getName());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that builds
     * VersionManager. It holds the Context weakly and does nothing once that Context has been
     * collected.
     */
    public static class DownloadHandler extends Handler {

        public WeakReference<Context> mContextReference;

        public DownloadHandler(Context context) {
            mContextReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context activity = mContextReference.get();
            if (activity != null) {
                switch (msg.what) {
                }
            }
        }
    }

}
