package com.calvario.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Facts about the running app: its process, name, version, manifest digests, services and tasks.
 */
public class AppUtil {

    /**
     * Name suffix of the process that installs the secondary dex (LoadDexActivity).
     */
    private static final String LOAD_PROCESS_SUFFIX = ":loaddex";

    public static boolean isLoadProcess(Context context) {
        String processName = getProcessName(context);
        return processName != null && processName.endsWith(LOAD_PROCESS_SUFFIX);
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * The name of the process this code runs in; when the system lists no process with our pid,
     * the main process is assumed.
     */
    private static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Reads an attribute of one entry of the APK's META-INF/MANIFEST.MF, e.g. the "SHA1-Digest" of
     * "classes2.dex"; null when the APK, the entry or the attribute is missing.
     */
    public static String getManifestValue(Context context, String entryName, String attributeName) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(context.getApplicationInfo().sourceDir);
            Manifest manifest = jarFile.getManifest();
            Attributes attributes = manifest == null ? null : manifest.getAttributes(entryName);
            return attributes == null ? null : attributes.getValue(attributeName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The versionName of this package; null if it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether an activity of the given class is the top or the root of one of this app's tasks.
     */
    public static boolean isInStack(Class<?> activityClass, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks != null) {
            String name = activityClass.getName();
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if ((task.topActivity != null && name.equals(task.topActivity.getClassName()))
                        || (task.baseActivity != null && name.equals(task.baseActivity.getClassName()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
