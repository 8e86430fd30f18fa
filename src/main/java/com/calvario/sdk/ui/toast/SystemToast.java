/*
 * Adapts a single platform Toast to ToastApi; the constructor creates it with empty text and short
 * duration, and each setter forwards to it and returns this for chaining. makeText builds one with
 * bottom gravity and a 200-pixel vertical offset. It has no queue of its own, so clearAll does
 * nothing.
 */
package com.calvario.sdk.ui.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.toast.ToastApi;

public class SystemToast implements ToastApi {

    public Context mContext;

    public Toast mToast;

    public SystemToast(Context mContext) {
        this.mContext = mContext;
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    public static ToastApi makeText(Context context, String message, long duration) {
        return new SystemToast(context).setText(message).setDuration(duration).setGravity(Gravity.BOTTOM, 0, 200);
    }

    @Override
    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void clearAll() {

    }

    @Override
    public ToastApi setDuration(long duration) {
        if (mToast != null) {
            // The long is cast to int and handed to Toast.setDuration unchanged, unlike
            // CustomToast, which converts it to milliseconds.
            mToast.setDuration((int) duration);
        }
        return this;
    }

    @Override
    public ToastApi setGravity(int gravity, int x, int y) {
        if (mToast != null) {
            mToast.setGravity(gravity, x, y);
        }
        return this;
    }

    @Override
    public ToastApi setMargin(float horizontalMargin, float verticalMargin) {
        if (mToast != null) {
            mToast.setMargin(horizontalMargin, verticalMargin);
        }
        return this;
    }

    @Override
    public ToastApi setText(String message) {
        // Empty or null messages are skipped, so the previous text is kept.
        if (mToast != null && !TextUtils.isEmpty(message)) {
            mToast.setText(message);
        }
        return this;
    }

    @Override
    public ToastApi setView(View view) {
        if (mToast != null) {
            mToast.setView(view);
        }
        return this;
    }

    @Override
    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }
}
