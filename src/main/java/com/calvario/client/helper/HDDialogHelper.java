/*
 * Checks for a network before work that needs one. When there is no network it shows an alert: the
 * positive button opens Wi-Fi settings and the negative button exits the app.
 */
package com.calvario.client.helper;

import android.view.View;

import com.calvario.client.R;
import com.calvario.client.app.HDAppHelper;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.NetworkUtils;
import com.calvario.sdk.util.permission.PermissionHelper;

public class HDDialogHelper {

	/**
	 * Returns false at once while the alert stays open, so after the user turns the network on,
	 * the check has to run again.
	 */
	public static boolean checkNetwork(final HDBaseActivity baseActivity) {
		if (!NetworkUtils.isNetworkAvailable(baseActivity)) {
			baseActivity.alert(baseActivity.getResources().getString(R.string.no_network_tip), null,
					baseActivity.getResources().getString(R.string.set_permission),
					baseActivity.getResources().getString(R.string.later), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PermissionHelper.toWifiSetting(baseActivity);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HDAppHelper.exit();
						}
					}, false, false);
			return false;
		} else {
			return true;
		}
	}
}
