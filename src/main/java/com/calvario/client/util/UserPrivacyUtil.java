package com.calvario.client.util;

import android.content.Context;

import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.init.task.HDGeTuiTask;
import com.calvario.client.init.task.OneClickAuthInitTask;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.picture.HDPictureManager;

public class UserPrivacyUtil {

    /**
     * Runs after the user agrees to the privacy terms. It broadcasts the consent first, then
     * starts the one-click auth and GeTui tasks and the picture manager. A null context
     * returns before any of these run.
     */
    public static void setAgreePrivacy(Context context) {
        if (context == null) {
            return;
        }
        QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(context);
        new OneClickAuthInitTask().init(HDBaseApplication.getInstance(),HDBaseConfig.getInstance().getHdEnv());
        new HDGeTuiTask().init(HDBaseApplication.getInstance(),HDBaseConfig.getInstance().getHdEnv());
        HDPictureManager.getInstance().init();
    }

    public static void updateMPaasPrivacy(Context context) {
        // The result of this call is not used.
        QuinoxlessPrivacyUtil.isUserAgreed(context);
    }
}
