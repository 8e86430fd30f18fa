/*
 * Shows toasts as overlay windows added directly to the WindowManager, one at a time, in the order
 * show was called. A static queue holds pending toasts, with the one on screen at its head, and a
 * static activeCount of 1 marks that the show chain is running. showNext posts the head's show
 * step, then after its duration the hide step followed by nextRunnable. The hide step removes the
 * toast from the queue, so the following toast becomes the head. When the queue is empty,
 * activeCount drops back to 0 so the next show restarts the chain.
 */
package app.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class WindowToast implements ToastApi {

    /**
     * Bound to the looper of the thread that first loads this class, so every show and hide step
     * runs on that thread.
     */
    public static Handler handler = new Handler();
    public static BlockingQueue<WindowToast> queue = new LinkedBlockingDeque<>();
    public static AtomicInteger activeCount = new AtomicInteger(0);

    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public View view;
    public long duration;

    /**
     * Per-instance runnables let posts and removeCallbacks target one toast's steps.
     */
    public final Runnable showRunnable = new Runnable() {
        public void run() {
            showView(WindowToast.this);
        }
    };

    public final Runnable hideRunnable = new Runnable() {
        public void run() {
            hideView(WindowToast.this);
        }
    };

    /**
     * Shared by all toasts, so one removeCallbacks drops the pending advance whichever toast
     * scheduled it.
     */
    public static final Runnable nextRunnable = new Runnable() {
        public void run() {
            onToastExpired();
        }
    };

    public WindowToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        // On Android O and later an overlay window needs the overlay permission; without it,
        // addView fails inside its try block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        this.params.setTitle("Toast");
        params.format = 1;
        // The window takes no focus or touches, so input goes to whatever is beneath it, and it
        // keeps the screen on while visible.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.BOTTOM;
    }

    public static void showView(WindowToast toast) {
        toast.addView();
    }

    public static void hideView(WindowToast toast) {
        toast.removeView();
    }

    public static void showNext() {
        // peek rather than poll: the toast stays at the head while visible and is removed only by
        // its hide step.
        WindowToast toast = queue.peek();
        if (toast == null) {
            activeCount.decrementAndGet();
        } else {
            // Show the toast immediately.
            handler.post(toast.showRunnable);
            // Queue up hide/next messages.
            handler.postDelayed(toast.hideRunnable, toast.duration);
            // Both are posted with the same delay, and messages due at the same time run in
            // posting order. So the hide step removes the head before nextRunnable looks for the
            // next toast.
            handler.postDelayed(nextRunnable, toast.duration);
        }
    }

    private void removeView() {
        if (view != null) {
            if (view.getParent() != null) {
                // Removed synchronously, so the view is detached before the next toast's view is
                // added.
                windowManager.removeViewImmediate(view);
            }
            view = null;
        }
        // The queue advances here, whether or not a view was attached.
        queue.remove(this);
    }

    /**
     * An attached view is detached first so it can be added again. Failures, such as a refused
     * overlay window, are printed, and the queue still advances through the timed hide step.
     */
    private void addView() {
        try {
            if (view != null) {
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                }
                windowManager.addView(view, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        if (activeCount.get() == 0 && queue.isEmpty()) {
            return;
        }
        if (this.equals(queue.peek())) {
            // Drops the pending timed step, then hides now and moves on. The delayed hideRunnable
            // still fires later but finds view null and this toast out of the queue.
            handler.removeCallbacks(nextRunnable);
            handler.post(hideRunnable);
            handler.post(nextRunnable);
        } else {
            queue.remove(this);
        }
    }

    @Override
    public ToastApi setText(String msg) {
        // Borrows the platform toast's default layout; if the platform returns no view, the
        // previous view is kept.
        View v = Toast.makeText(context, msg, Toast.LENGTH_SHORT).getView();
        if (v != null) {
            TextView tv = v.findViewById(android.R.id.message);
            tv.setText(msg);
            setView(v);
        }
        return this;
    }

    @Override
    public void show() {
        queue.offer(this);
        // Only the call that moves activeCount from 0 to 1 starts the chain; later calls just wait
        // in the queue.
        if (activeCount.compareAndSet(0, 1)) {
            handler.post(nextRunnable);
        }
    }

    public static void onToastExpired() {
        showNext();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public ToastApi setGravity(int gravity, int offsetX, int offsetY) {
        // Resolves START and END using the layout direction of the view, or of the context when no
        // view is set.
        int resolvedGravity = Gravity.getAbsoluteGravity(gravity, (view != null ? view.getContext() : context).getResources().getConfiguration().getLayoutDirection());
        params.gravity = resolvedGravity;
        // A FILL gravity needs a weight of 1 so the window stretches along that axis.
        if ((resolvedGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((resolvedGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }
        params.y = offsetY;
        params.x = offsetX;

        return this;
    }

    @Override
    public ToastApi setDuration(long duration) {
        if (duration < 0) {
            this.duration = 0L;
        }
        // 0 and 1 match Toast.LENGTH_SHORT and LENGTH_LONG and become 2000 and 3500 ms. Any other
        // value is stored as milliseconds, so 5000 shows the toast for five seconds.
        if (duration == 0) {
            this.duration = 2000L;
        } else if (duration == 1) {
            this.duration = 3500L;
        } else {
            this.duration = duration;
        }
        return this;
    }

    @Override
    public ToastApi setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public ToastApi setMargin(float horizontalMargin, float verticalMargin) {
        params.horizontalMargin = horizontalMargin;
        params.verticalMargin = verticalMargin;
        return this;
    }

    @Override
    public void clearAll() {
        if (activeCount.get() == 0 && queue.isEmpty()) {
            return;
        }
        // The pending advance is dropped first, so no queued toast is shown after clearing.
        handler.removeCallbacks(nextRunnable);
        int id = queue.size();
        for (int i = 0; i < id; i++) {
            WindowToast toast = queue.peek();
            if (toast != null) {
                handler.post(toast.hideRunnable);
            }
        }
        // Marks the chain as stopped so the next show can start it again.
        activeCount.decrementAndGet();
        queue.clear();
    }

    public static ToastApi makeText(Context context, String msg, long duration) {
        // Uses the same bottom gravity and 200-pixel offset as SystemToast.makeText; a duration of
        // 0 or 1 becomes 2000 or 3500 ms.
        return new WindowToast(context).setText(msg).setDuration(duration).setGravity(Gravity.BOTTOM, 0, 200);
    }
}
