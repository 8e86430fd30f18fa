/*
 * Checks connectivity before an activity continues. With no network it shows a dialog whose
 * choices open the settings screen or exit the app, and returns false; otherwise it returns true.
 */
package app.util;

import android.view.View;

import app.lifecycle.ExitHelper;
import app.util2.NetworkUtils;
import app.util2.permission.PermissionChecker2;

import com.calvario.client.R;
import com.calvario.sdk.ui.activity.HDBaseActivity;

public class NetworkChecker {




    public static boolean checkNetwork(HDBaseActivity activity) {

        if (!NetworkUtils.isNetworkAvailable(activity)) {

            activity.showChoiceDialog(activity.getResources().getString(R.string.no_network_tip),
                    activity.getResources().getString(R.string.set_permission), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            PermissionChecker2.openSettings(activity);
                        }
                    }, activity.getResources().getString(R.string.later), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ExitHelper.exitApp();
                        }
                    }, false);

            // Returning false right after showing the dialog lets callers stop their work, while
            // the user's choice is handled later by the listeners.
            return false;
        }

        return true;
    }


}
