/*
 * Acts on a version check result. It first passes the Weex config version and URL to the Weex
 * version manager, then, by update type, finishes quietly, shows an update dialog or starts a
 * background download through PatchLoader. A downloading flag allows only one background download
 * at a time, and its result comes back to UpdateHandler. Helpers also find an earlier downloaded
 * APK, check its version and MD5, build a content or file Uri for it and start the system
 * installer.
 */
package app.manager;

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

import app.download.DownloadLauncher;
import app.download.UpdateCallback;
import app.util2.DigestUtils;
import com.calvario.sdk.util.NetworkUtils;
import com.calvario.sdk.util.PhoneUtils;
import app.weex.manager.WeexVersionManager;
import com.calvario.client.R;
import com.calvario.client.model.AppVersion;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.ui.dialog.ProgressDialog;
import com.calvario.sdk.weex.bean.VersionInfo;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The type Update manager.
 */
public class UpdateManager {

	public static UpdateManager instance;

	public Context context;
	public UpdateHandler messageHandler;
	public PatchLoader patchLoader;

	/**
	 * Set inside the synchronized downloadApk and cleared by the worker thread once loadPatch
	 * returns.
	 */
	public boolean downloading = false;

	/**
	 * Holds the Context weakly so that a pending message does not keep it alive; a message that
	 * arrives after the Context is collected is dropped.
	 */
	public static class UpdateHandler extends Handler {

		public WeakReference<Context> contextRef;

		public UpdateHandler(Context context) {
			contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = contextRef.get();
			if (null == context) {
				return;
			}
			switch (msg.what) {
				case PatchLoader.STATE_SUCCESS:

					break;
				case PatchLoader.STATE_FAILURE:

					break;
				default:
					break;
			}
		}
	}

	public UpdateManager(Context context) {
		this.context = context;
		// Handler's no-argument constructor binds to the Looper of the thread running this
		// constructor, so that thread must have one; download results are delivered there.
		this.messageHandler = new UpdateHandler(context);
		this.patchLoader = PatchLoader.getInstance(context);
	}

	/**
	 * Gets instance.
	 *
	 * @param context the context
	 * @return the instance
	 */
	public static UpdateManager getInstance(Context context) {
		// Not synchronized; the first Context passed in is kept for the life of the singleton.
		if (null == instance) {
			instance = new UpdateManager(context);
		}
		return instance;
	}

	/**
	 * Check update.
	 *
	 * @param activity the activity
	 * @param versionInfo the version info
	 * @param queryCallback the query callback
	 */
	public void checkUpdate(final HDBaseActivity activity, final AppVersion versionInfo, final UpdateCallback queryCallback) {
		// Locking on the class makes concurrent checks run one after another; a null or finishing
		// activity ends the check without any callback.
		synchronized (UpdateManager.class) {
			if (null == activity || activity.isFinishing()) {
				return ;
			}
			VersionInfo vi = new VersionInfo();

			vi.version = versionInfo.weexConfigVersion;
			vi.url = versionInfo.weexConfigUrl;

			WeexVersionManager.getInstance().updateFromVersion(vi);
			// An updateType outside 0 to 4 matches no case, and no callback fires.
			switch (versionInfo.updateType) {
				case 0: // no update type
					queryCallback.onCheckFinished();
					break;
				case 1: // 提示更新
					showUpdateDialog(activity, versionInfo, queryCallback);
					break;
				// "Now" downloads with true and fires onStart then onFinish. "Later" fires
				// onCancel and downloads with false only when getNetType returns 1.
				case 2: // 提示更新，选择稍后时按网络类型自动下载
					activity.alert(activity.getResources().getString(R.string.found_new_version), versionInfo.tips,
							activity.getResources().getString(R.string.now_update),
							activity.getResources().getString(R.string.later_update),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DownloadLauncher.startDownload(activity, versionInfo.url, true, versionInfo.latestVersion);
									activity.dismissHDAlertDialog();
									queryCallback.onStart();
									queryCallback.onFinish();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.dismissHDAlertDialog();
									queryCallback.onCancel();
									if (NetworkUtils.getNetType(activity) == 1) {
										DownloadLauncher.startDownload(activity, versionInfo.url, false, versionInfo.latestVersion);
									}
								}
							}, false, false
					);
					break;
				// The silent download uses md5, while buildApkUri checks apkMd5; onCheckFinished
				// fires without waiting for the download.
				case 3: // 友好升级
					downloadApk(versionInfo.url, versionInfo.latestVersion, versionInfo.md5);
					queryCallback.onCheckFinished();
					break;
				case 4:
					showUpdateDialog(activity, versionInfo, queryCallback);
					break;
			}
		}
	}

	/**
	 * Install apk.
	 *
	 * @param context the context
	 * @param apk the apk
	 */
	private void installApk(Context context, Uri apk) {
		// From Android N on, the Uri comes from a FileProvider, so these flags grant the installer
		// access to it; NEW_TASK lets a non-activity Context start the installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.setDataAndType(apk, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Build apk uri.
	 *
	 * @param activity the activity
	 * @param versionInfo the version info
	 * @return the uri
	 */
	private Uri buildApkUri(HDBaseActivity activity, AppVersion versionInfo) {
		// Looks for calvario_v<latestVersion>.apk, e.g. calvario_v2.3.0.apk for latestVersion
		// 2.3.0, in a dwd folder on external storage when getSDStatus is true, otherwise in the
		// files directory. Returns null when the file is missing, and deletes it when its archive
		// versionName or its MD5 does not match; any exception also yields null.
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("calvario_v").append(versionInfo.latestVersion).append(".apk");

			boolean freePoint = PhoneUtils.getSDStatus();
			File apkFile;
			if (freePoint) {
				File rootDir = new File(Environment.getExternalStorageDirectory(), "dwd");
				apkFile = new File(rootDir.getPath(), sb.toString());
			} else {
				apkFile = new File(context.getFilesDir().getPath(), sb.toString());
			}
			if (!apkFile.exists()) {
				return null;
			}

			PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null && TextUtils.equals(versionInfo.latestVersion, packageInfo.versionName)
					&& TextUtils.equals(versionInfo.apkMd5, DigestUtils.md5OfFile(apkFile.getPath()))) {
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// The authority must match a declared FileProvider, or getUriForFile throws
					// and the catch below returns null.
					uri = FileProvider.getUriForFile(activity, "com.calvario.client.fileprovider", apkFile);
				} else {
					uri = Uri.fromFile(apkFile);
				}
				return uri;
			} else {
				deleteApkFile(activity, freePoint, apkFile);
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Delete apk file.
	 *
	 * @param context the context
	 * @param freePoint whether the file is on external storage
	 * @param apkFile the apk file
	 */
	public void deleteApkFile(Context context, boolean freePoint, File apkFile) {
		// An external file is deleted by path; an internal one is deleted by name alone through
		// Context.deleteFile, which only reaches files directly in the app's files directory.
		// Errors are swallowed.
		try {
			if (freePoint) {
				if (apkFile.exists()) {
					apkFile.delete();
				}
			} else {
				context.deleteFile(apkFile.getName());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Auto update.
	 *
	 * @param appVersion the version info
	 */
	public void autoUpdate(final AppVersion appVersion) {
		if (appVersion.updateType == 3) {
			downloadApk(appVersion.url, appVersion.latestVersion, appVersion.md5);
		}
	}

	/**
	 * Show update dialog.
	 *
	 * @param activity the activity
	 * @param versionInfo the version info
	 * @param queryCallback the query callback
	 */
	private void showUpdateDialog(final HDBaseActivity activity, final AppVersion versionInfo, final UpdateCallback queryCallback) {
		// The dialog has no cancel button, so the update action is the only choice; onEnd fires as
		// soon as startDownload returns.
		activity.alert(activity.getResources().getString(R.string.found_new_version), versionInfo.tips,
				activity.getResources().getString(R.string.now_update), null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						queryCallback.onStart();
						Intent intent = new Intent(activity, ProgressDialog.class);
						activity.startActivity(intent);

						DownloadLauncher.startDownload(activity, versionInfo.url, true, versionInfo.latestVersion);
						queryCallback.onEnd();
					}
				}, null, false, false
		);
	}

	/**
	 * Download apk.
	 *
	 * @param fileUrl 文件地址
	 * @param version 版本
	 * @param md5 md5
	 */
	private synchronized void downloadApk(final String fileUrl, final String version, final String md5) {
		// The synchronized method and the flag together allow one download at a time; a call
		// during a download, or with an empty URL, returns with no callback.
		if (downloading) {
			return ;
		}
		if (TextUtils.isEmpty(fileUrl)) {
			return ;
		}
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// loadPatch blocks this worker thread and posts its outcome to messageHandler; the
				// flag is reset after it returns.
				patchLoader.loadPatch(messageHandler, fileUrl, md5, version);
				downloading = false;
			}
		}).start();
	}
}
