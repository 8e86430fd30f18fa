/*
 * Splash activity that runs MultiDex.install on a background AsyncTask. It then stores the
 * manifest SHA1 digest of classes2.dex under DEX2_SHA1_KEY in a multi-process store. When the task
 * ends, it finishes without animation and exits the process.
 */
package com.calvario.client.activity.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import app.util2.SharedDataStore;

import com.calvario.client.R;
import com.calvario.sdk.util.AppUtil;

public class LoadDexActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new LoadDexTask().execute();

    }

    /**
     * Back is ignored so the user cannot leave before the task completes.
     */
    @Override
    public void onBackPressed() {
    }

    public class LoadDexTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            // Any exception is swallowed; onPostExecute still runs, so the activity always
            // finishes and exits.
            try {
                MultiDex.install(getApplication());
                // Remember the digest of the secondary dex as listed in the manifest
                SharedDataStore.putMultiProcessString(getApplication(), "DEX2_SHA1_KEY", AppUtil.getManifestValue(getApplication(), "classes2.dex", "SHA1-Digest"));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            LoadDexActivity.this.finish();
            overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
            // Ends the whole process after finishing this screen.
            System.exit(0);
        }
    }
}
