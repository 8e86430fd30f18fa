/*
 * Gets the device's OAID and keeps it both in memory and in a string cache under one key, so it is
 * queried from the device only until a value is stored. getOaid only reads memory or the cache.
 * initOaid starts the device query through HDOaidHelper, and only once the user has agreed to the
 * privacy policy.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calvario.client.helper.HDOaidHelper;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.util.cache.CacheHelper;

public class HDOaidManager {
    public static volatile HDOaidManager instance = null;

    public HDOaidManager() {}

    public HDOaidHelper hdOaidHelper;

    public static HDOaidManager getInstance() {
        if (instance == null) {
            synchronized (HDOaidManager.class) {
                if (instance == null) {
                    instance = new HDOaidManager();
                }
            }
        }
        return instance;
    }

    public String mOaid;

    public String getOaid() {
        if (TextUtils.isEmpty(mOaid)) {
            mOaid = CacheHelper.getStringCache("OAID_KEY");
        }
        return mOaid;
    }

    /**
     * Returns true only when the id is already known from memory or cache. Otherwise it starts the
     * query and returns false, even if the callback has already stored a value by then. A null
     * context also gives false.
     */
    public boolean initOaid(Context context) {
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(mOaid)) {
            return true;
        }

        try {
            mOaid = CacheHelper.getStringCache("OAID_KEY");
            if (!TextUtils.isEmpty(mOaid)) {
                return true;
            }
            hdOaidHelper = new HDOaidHelper(new HDOaidHelper.AppIdsUpdater() {
                @Override
                public void onIdsAvalid(String oaid, String vaid, String aaid) {
                    // An empty oaid is not stored, so a later initOaid queries the device again.
                    if (!TextUtils.isEmpty(oaid)) {
                        mOaid = oaid;
                        CacheHelper.setStringCache("OAID_KEY", mOaid);
                    }

                }
            });
            if (HDBaseConfig.getInstance().isAgreePrivacy()) {
                hdOaidHelper.getDeviceIds(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
