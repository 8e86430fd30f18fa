/*
 * Handle returned by KeyboardUtils.observeKeyboard that takes its global-layout listener off the
 * activity's content view. It holds the activity and the listener only through weak references, so
 * keeping the handle keeps neither of them alive.
 */
package app.keyboard2;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class WeakListenerHandle implements ListenerHandle {
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public WeakListenerHandle(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void unregister() {
        Activity activity = this.activityRef.get();
        ViewTreeObserver.OnGlobalLayoutListener listener = this.listenerRef.get();
        // If either object has been collected, the removal is skipped. Both references are cleared
        // in any case, so a second unregister does nothing.
        if (activity != null && listener != null) {
            // The content view is looked up again from the activity rather than stored.
            View view = KeyboardUtils.getContentView(activity);
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }

        this.activityRef.clear();
        this.listenerRef.clear();
    }
}
