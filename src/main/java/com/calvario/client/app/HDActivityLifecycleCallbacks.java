/*
 * Tracks whether the app is in the foreground by counting started activities, and sends page names
 * to SLSLogManager: a background log when the count moves between zero and non-zero, and a router
 * log on each resume. Because isForeground starts true and activityAount starts at 0, the first
 * start logs no foreground transition.
 */
package com.calvario.client.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.ui.activity.HDBaseActivity;

public class HDActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

   /**
    * Count of activities that have started and not yet stopped.
    */
   public int activityAount = 0;
   public boolean isForeground = true;

   public HDActivityLifecycleCallbacks() {
      activityAount = 0;
      isForeground = true;
   }

   public int getActivityAount() {
      return activityAount;
   }

   public boolean isForeground() {
      return isForeground;
   }

   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   }

   public void onActivityStarted(Activity activity) {
      try {
         activityAount++;
         // Logs only the background-to-foreground edge; for example, after the count fell to 0,
         // the next start raises it to 1 and logs true.
         if (isForeground != true) {
            //应用从后台运行至前台
            isForeground = true;
            String page;
            if (activity instanceof HDBaseActivity) {
               page = ((HDBaseActivity) activity).getPage();
            } else {
               // Activities that are not HDBaseActivity are named by their local class name.
               page = activity.getLocalClassName();
            }
            SLSLogManager.getInstance().backgroundLog(isForeground,page);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onActivityResumed(Activity activity) {
      try {
         String page = null;
         if (activity instanceof HomeActivity) {
            // The current fragment's weex page is logged. If it is empty, the tab bar page is
            // logged, which TabHybrid.getHomePageInfo resolves to the current tab's bundle.
            if (((HomeActivity) activity).getCurrentFragment() != null) {
               page  = ((HomeActivity) activity).getCurrentFragment().getWeexPage();
            }
            if (!TextUtils.isEmpty(page)) {
               SLSLogManager.getInstance().routerLog(page);
               return;
            }
            // Falls back to HomeActivity's own page when the current fragment gives no weex page.
            page = ((HomeActivity) activity).getPage();
         } else if (activity instanceof HDBaseActivity) {
            page = ((HDBaseActivity) activity).getPage();
         } else if (activity instanceof H5Activity) {
            // H5Activity pages are sent to routerLog with a null page.
            page = null;
         } else {
            page = activity.getLocalClassName();
         }
         SLSLogManager.getInstance().routerLog(page);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onActivityPaused(Activity activity) {
   }

   public void onActivityStopped(Activity activity) {
      try {
         activityAount--;
         // Example: when the only started activity stops, the count drops to 0, isForeground
         // becomes false and one background log is sent; a stop while others are still started
         // logs nothing.
         boolean isForeground = (activityAount == 0? false : true);
         if (isForeground != this.isForeground) {
            this.isForeground = isForeground;
            //应用从前台运行至后台
            String page;
            if (activity instanceof HDBaseActivity) {
               page = ((HDBaseActivity) activity).getPage();
            } else {
               page = activity.getLocalClassName();
            }
            SLSLogManager.getInstance().backgroundLog(isForeground,page);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   public void onActivityDestroyed(Activity activity) {
   }
}
