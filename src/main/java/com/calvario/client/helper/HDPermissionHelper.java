/*
 * Gates features behind the storage, fine-location and call-phone runtime permissions. Each check
 * calls onSuccess at once if the permission is granted. Otherwise it asks the system once, tracked
 * by a cached boolean flag, and on later attempts shows an alert that leads to the permission
 * settings screen. Request codes 1001, 1002 and 1003 stand for storage, location and phone. When
 * the audit result is 1, storage and location go straight to the system request with no
 * explanation.
 */
package com.calvario.client.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calvario.client.app.HDBaseApplication;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.PermissionJumpUtil;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.permission.PermissionHelper;

public class HDPermissionHelper {

	/**
	 * The skip button also calls onSuccess, so a callback does not mean the permission was
	 * granted.
	 */
	public static void checkStorage(final HDBaseActivity baseActivity, final HDPermissionListener hdPermissionListener) {
		if (PermissionHelper.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			//有权限
			if (null != hdPermissionListener) {
				hdPermissionListener.onSuccess();
			}
		} else {
			//无权限
			//审核回来的直接申请权限
			if (HDBaseApplication.getInstance().getAuditResult() == 1) {
				PermissionHelper.requestPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001);
				return;
			}

			// An explanation dialog comes first. Agreeing asks the system only the first time and
			// offers settings after that.
			baseActivity.alert("好多兴趣班需要获取你的存储权限，为你保存账户信息、课程信息", null, "同意", "跳过", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before the request, so if the first request is denied, the
					// next attempt shows the settings dialog.
					if (!CacheHelper.getBooleanCache("firstStorage")) {
						CacheHelper.setBooleanCache("firstStorage", true);
						PermissionHelper.requestPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001);
					} else {
						// This dialog has no negative button, so the listener is not called on
						// this path.
						baseActivity.alert("好多兴趣班好像没有获得存储权限，将无法为你保存账户信息、课程信息哦", null, "设置权限", null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseActivity.dismissAlertDialog();
								PermissionJumpUtil.openPermManageUI(baseActivity, 1001);
							}
						}, null, true, false);
					}

				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != hdPermissionListener) {
						hdPermissionListener.onSuccess();
					}
				}
			}, true, false);
		}
	}

	/**
	 * Unlike storage, the first attempt requests at once with no explanation. The alert only
	 * appears from the second attempt onward.
	 */
	public static void checkGPS(final HDBaseActivity baseActivity, final HDPermissionListener hdPermissionListener) {
		if (PermissionHelper.hasPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
			//有权限
			if (null != hdPermissionListener) {
				hdPermissionListener.onSuccess();
			}
		} else {
			//无权限
			//审核回来的直接申请权限
			if (HDBaseApplication.getInstance().getAuditResult() == 1) {
				PermissionHelper.requestPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION, 1002);
				return;
			}

			// The flag is set before the request, so later calls show the alert instead.
			if (!CacheHelper.getBooleanCache("firstGPS")) {
				CacheHelper.setBooleanCache("firstGPS", true);
				PermissionHelper.requestPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION, 1002);
			} else {
				//第二次请求，弹出提示框
				baseActivity.alert("糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！", null, "检查授权", "跳过", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseActivity.dismissAlertDialog();
						PermissionJumpUtil.openPermManageUI(baseActivity, 1002);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skip lets the caller continue without location.
						if(null != hdPermissionListener){
							hdPermissionListener.onSuccess();
						}
					}
				}, true, false);
			}

		}
	}

	/**
	 * No audit shortcut and no skip button. After the first request the only dialog offers
	 * settings, so onSuccess runs only when the permission is already granted.
	 */
	public static void checkCallPhone(final HDBaseActivity baseActivity, final HDPermissionListener hdPermissionListener) {
		if (PermissionHelper.hasPermission(baseActivity, Manifest.permission.CALL_PHONE)) {
			//有权限
			if (null != hdPermissionListener) {
				hdPermissionListener.onSuccess();
			}
		} else {
			//无权限
			if (!CacheHelper.getBooleanCache("firstCallPhone")) {
				CacheHelper.setBooleanCache("firstCallPhone", true);
				PermissionHelper.requestPermission(baseActivity, Manifest.permission.CALL_PHONE, 1003);
			} else {
				//第二次请求，弹出提示框
				baseActivity.alert("好多兴趣班请求拨打电话权限，以提供更好的服务", null, "设置权限", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseActivity.dismissAlertDialog();
						PermissionJumpUtil.openPermManageUI(baseActivity, 1003);
					}
				}, null, true, false);
			}

		}
	}


	/**
	 * 检测某权限是否可用
	 *
	 * @param context
	 * @param perm
	 * @return true 表示可用
	 */
	public static boolean hasPermission(Context context, String perm) {
		// From Android 6.0 the runtime grant is checked through ContextCompat. Below that, the
		// PackageManager reports install-time grants for this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
		} else {
			// 兼容性问题
			PackageManager pm = context.getPackageManager();
			boolean permission = (pm.checkPermission(perm, context.getPackageName())
					== PackageManager.PERMISSION_GRANTED);
			return permission;
		}
	}

	/**
	 * Returns false for a null context. On Android 4.4 and later it reads LOCATION_MODE and treats
	 * any mode except OFF as enabled, and a missing setting counts as disabled. On older versions
	 * location counts as enabled when any provider is listed.
	 */
	public static boolean isLocationEnabled(Context context) {
		if (context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				return locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}

		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}


}
