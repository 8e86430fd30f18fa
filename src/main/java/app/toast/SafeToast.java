/*
 * A ToastApi that forwards every call to a SystemToast built in its constructor. The first
 * constructor call in the process also asks AppOpsManager whether the app may post notifications.
 * It stores the answer in the static notificationState. The setters return the delegate's result,
 * so a chained call continues on the SystemToast rather than on this wrapper.
 */
package app.toast;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SafeToast implements ToastApi {
    public ToastApi delegate;
    /**
     * -1 until the first constructor runs; then 1 when notifications are reported disabled and 0
     * otherwise.
     */
    public static int notificationState = -1;

    public SafeToast(Context context) {
        // A null message leaves the SystemToast's text empty, because its setText skips empty
        // input.
        this(context, null, -1);
    }

    public SafeToast(Context context, String msg, int duration) {
        if (notificationState == -1) {
            notificationState = !areNotificationsEnabled(context) ? 1 : 0;
        }
        this.delegate = SystemToast.makeText(context, msg, duration);
    }

    @Override
    public ToastApi setText(String msg) {
        return this.delegate.setText(msg);
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
    }

    @Override
    public void show() {
        this.delegate.show();
    }

    @Override
    public ToastApi setGravity(int gravity, int offsetX, int offsetY) {
        return this.delegate.setGravity(gravity, offsetX, offsetY);
    }

    @Override
    public ToastApi setDuration(long duration) {
        return this.delegate.setDuration(duration);
    }

    @Override
    public ToastApi setView(View view) {
        return this.delegate.setView(view);
    }

    @Override
    public ToastApi setMargin(float horizontalMargin, float verticalMargin) {
        return this.delegate.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public void clearAll() {
        this.delegate.clearAll();
    }

    public static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final String POST_NOTIFICATION_OP = "OP_POST_NOTIFICATION";

    /**
     * Reads the op code from a static field by reflection and asks checkOpNoThrow about this app's
     * uid and package. Notifications count as enabled only when the mode returned is MODE_ALLOWED.
     */
    public static boolean areNotificationsEnabled(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> manager_class = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = manager_class.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field OP_POST_NOTIFICATION = manager_class.getDeclaredField(POST_NOTIFICATION_OP);

            // Field.get ignores its argument for a static field.
            int op_post_notification_value = (int) OP_POST_NOTIFICATION.get(Integer.class);
            return (int) checkOpNoThrowMethod.invoke(manager, op_post_notification_value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and treated as notifications being enabled.
        return true;
    }

    public static ToastApi makeText(Context context, String msg, int duration) {
        return new SafeToast(context, msg, duration);
    }
}
