package app.toast;

import android.view.View;

/**
 * Toast operations shared by SystemToast, WindowToast and SafeToast; setters return a ToastApi so
 * calls can chain before show.
 */
public interface ToastApi {
    ToastApi setText(String msg);

    void cancel();

    void show();

    ToastApi setGravity(int gravity, int offsetX, int offsetY);

    ToastApi setDuration(long duration);

    ToastApi setView(View view);

    ToastApi setMargin(float horizontalMargin, float verticalMargin);

    void clearAll();
}
