/*
 * Displays toasts by adding their views directly to the WindowManager as overlay windows, one at a
 * time, through a static queue shared by all instances. show() enqueues the instance and, when the
 * atomic counter moves from 0 to 1, posts mActivite; activeQueue then shows the head, schedules
 * its hide after its duration, and schedules itself again to move on to the next entry. handleHide
 * removes the view and polls the queue only if this instance is still the head. An empty queue
 * drops the counter so the next show restarts the cycle, and all of this work goes through one
 * static Handler.
 */
package com.calvario.sdk.ui.toast;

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

import app.toast.ToastApi;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToast implements ToastApi {

    public WindowManager.LayoutParams mParams;

    public View mView;

    /**
     * Created when the class loads, without a Looper argument, so it binds to the looper of the
     * thread that first touches the class, and every show and hide runs there.
     */
    public static Handler mHandler = new Handler();

    public Context mContext;

    public long mDurationMillis;

    public WindowManager mWindowManager;

    public static BlockingQueue<CustomToast> mQueue = new LinkedBlockingDeque<>();

    /**
     * Acts as a running flag: 0 means no activeQueue cycle is scheduled, and 1 means one is.
     */
    public static AtomicInteger mAtomicInteger = new AtomicInteger(0);

    public static final Runnable mActivite = new Runnable() {
        @Override
        public void run() {
            activeQueue();
        }
    };

    public CustomToast(Context context) {
        this.mContext = context;
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        mParams.setTitle("Toast");
        // This RGBA_8888 format overrides the TRANSLUCENT format set above.
        mParams.format = PixelFormat.RGBA_8888;
        // Not touchable and not focusable, so touches and key input go to the windows beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.BOTTOM;
    }

    public static void activeQueue() {
        // Uses peek rather than poll, because the head stays queued while it is shown and is
        // removed by its own handleHide.
        CustomToast toast = mQueue.peek();
        if (toast == null) {
            mAtomicInteger.decrementAndGet();
            return;
        }
        mHandler.post(toast.mShow);
        mHandler.postDelayed(toast.mHide, toast.mDurationMillis);
        // The hide and the next advance share the same delay, and the hide is posted first, so by
        // the time activeQueue peeks again the previous head has been polled; for example, a 2000
        // ms toast hides at 2000 ms and the next queued one is shown right after.
        mHandler.postDelayed(mActivite, toast.mDurationMillis);
    }

    public static ToastApi makeText(Context context, String message, long duration) {
        return new CustomToast(context).setText(message).setDuration(duration).setGravity(Gravity.BOTTOM, 0, 200);
    }

    @Override
    public void cancel() {
        if (mAtomicInteger.get() == 0 && mQueue.isEmpty()) {
            return;
        }
        // Only the toast currently on screen is cut short: its pending advance is dropped, and its
        // hide and a fresh advance are posted immediately, while a toast still waiting in the
        // queue is left there.
        if (this.equals(mQueue.peek())) {
            mHandler.removeCallbacks(mActivite);
            mHandler.post(mHide);
            mHandler.post(mActivite);
        }
    }

    @Override
    public void clearAll() {
        if (mAtomicInteger.get() == 0 && mQueue.isEmpty()) {
            return;
        }
        mHandler.removeCallbacks(mActivite);
        for (int x = 0; x < mQueue.size(); x++) {
            CustomToast toast = mQueue.peek();
            if (toast != null) {
                mHandler.post(toast.mHide);
            }
        }
        mAtomicInteger.decrementAndGet();
        mQueue.clear();
    }

    @Override
    public ToastApi setDuration(long duration) {
        if (duration < 0) {
            mDurationMillis = 0;
        }
        // LENGTH_SHORT and LENGTH_LONG map to 2000 and 3500 ms, and any other value is taken as
        // milliseconds clamped at 0; for example, 5000 stays 5000 and -3 becomes 0.
        if (duration == Toast.LENGTH_SHORT) {
            mDurationMillis = 2000;
        } else if (duration == Toast.LENGTH_LONG) {
            mDurationMillis = 3500;
        } else {
            mDurationMillis = Math.max(0, duration);
        }
        return this;
    }

    @TargetApi(17)
    @Override
    public ToastApi setGravity(int gravity, int x, int y) {

        // On API 17 and later, relative START/END gravity is resolved to LEFT/RIGHT using the
        // current layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            gravity = Gravity.getAbsoluteGravity(gravity,
                    mContext.getResources().getConfiguration().getLayoutDirection());

        mParams.gravity = gravity;
        // A FILL gravity on an axis gets weight 1 so the window stretches along that axis.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            mParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            mParams.verticalWeight = 1.0f;
        }

        mParams.y = y;
        mParams.x = x;
        return this;
    }

    @Override
    public ToastApi setMargin(float horizontalMargin, float verticalMargin) {
        mParams.horizontalMargin = horizontalMargin;
        mParams.verticalMargin = verticalMargin;
        return this;
    }

    @Override
    public ToastApi setText(String message) {
        // Borrows the platform toast's default layout and message view; when getView returns null,
        // mView is left as it was.
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null) {
            TextView msgTv = view.findViewById(android.R.id.message);
            msgTv.setText(message);
            setView(view);
        }
        return this;
    }

    @Override
    public ToastApi setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public void show() {
        // Offering to an unbounded LinkedBlockingDeque does not block.
        mQueue.offer(this);
        if (mAtomicInteger.compareAndSet(0, 1)) {
            mHandler.post(mActivite);
        }
    }

    public final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };

    private void handleShow() {
        try {
            if (this.mView != null) {
                // remove the old view if necessary
                if (this.mView.getParent() != null) {
                    mWindowManager.removeView(this.mView);
                }
                mWindowManager.addView(this.mView, this.mParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };

    private void handleHide() {
        if (this.mView != null) {
            if (this.mView.getParent() != null) {
                // removeViewImmediate detaches the view synchronously, and clearing mView makes a
                // repeated hide of this toast leave the window alone.
                mWindowManager.removeViewImmediate(this.mView);
            }
            this.mView = null;
        }
        // The identity check keeps a late hide from polling a different toast that has since
        // become the head.
        if (this.equals(mQueue.peek())) {
            mQueue.poll();
        }
    }
}
