/*
 * Exits the app: logs an exit event, finishes tracked activities, then System.exit(0) in finally,
 * even if either step throws.
 */
package com.calvario.client.app;

import com.calvario.client.aliyun.log.SLSLogManager;

public class HDAppHelper {
    public static void exit() {
        try {
            SLSLogManager.getInstance().log("exit_app_confirm", "event_log", null);
            HDBaseApplication.getInstance().destroyActivitys();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }
}
