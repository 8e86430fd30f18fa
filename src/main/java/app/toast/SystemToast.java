/*
 * Thin wrapper around one platform Toast, created empty and short in the constructor. Each
 * ToastApi setter is applied to that toast and returns this wrapper for chaining. The null checks
 * on toast turn every method into a no-op if the field is cleared.
 */
package app.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class SystemToast implements ToastApi {
    public Toast toast;
    public Context context;

    public SystemToast(Context context) {
        this.context = context;
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public ToastApi setText(String msg) {
        // Null or empty text is ignored, so the previous text stays.
        if (toast == null || TextUtils.isEmpty(msg)) {
            return this;
        }
        toast.setText(msg);
        return this;
    }

    @Override
    public void cancel() {
        if (toast == null) {
            return;
        }
        toast.cancel();
    }

    @Override
    public void show() {
        if (toast == null) {
            return;
        }
        toast.show();
    }

    @Override
    public ToastApi setGravity(int gravity, int offsetX, int offsetY) {
        if (toast == null) {
            return this;
        }
        toast.setGravity(gravity, offsetX, offsetY);
        return this;
    }

    @Override
    public ToastApi setDuration(long duration) {
        if (toast == null) {
            return this;
        }
        // The platform method takes an int, so the long is narrowed before it is passed on.
        toast.setDuration((int) duration);
        return this;
    }

    @Override
    public ToastApi setView(View view) {
        if (toast == null) {
            return this;
        }
        toast.setView(view);
        return this;
    }

    @Override
    public ToastApi setMargin(float horizontalMargin, float verticalMargin) {
        if (toast == null) {
            return this;
        }
        toast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    /**
     * Nothing to clear: each instance owns only its own toast.
     */
    @Override
    public void clearAll() {

    }

    public static ToastApi makeText(Context context, String msg, long duration) {
        // Defaults to bottom gravity with a vertical offset of 200 pixels. The message goes
        // through setText, so a null or empty message leaves the toast blank.
        return new SystemToast(context).setText(msg).setDuration(duration).setGravity(Gravity.BOTTOM, 0, 200);
    }
}
