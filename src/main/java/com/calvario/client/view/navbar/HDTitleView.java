/*
 * Title text view that turns taps into calls on an HDNavBarClickListener. A touch listener feeds
 * every event to a GestureDetector. Its double-tap listener passes onTitleClickFun on a confirmed
 * single tap and onTitleDoubleClickFun on a double tap. The listener and both strings are set
 * after construction. Until the listener and the matching string are both present, taps still
 * reach the detector but trigger nothing.
 */
package com.calvario.client.view.navbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvario.client.listener.HDNavBarClickListener;

public class HDTitleView extends TextView {

    public GestureDetector gestureScanner;

    public HDNavBarClickListener hdNavBarClickListener;

    public String onTitleClickFun;

    public String onTitleDoubleClickFun;

    public HDTitleView(Context context) {
        super(context);
        initStyle(context);
    }

    public HDTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public HDTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    public HDTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStyle(context);
    }

    private void initStyle(Context context) {
        // onDown must return true. The touch listener returns the detector's result, and consuming
        // ACTION_DOWN is what keeps the rest of the gesture coming to this view. The other gesture
        // callbacks take no action.
        gestureScanner = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
        gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            //双击
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Fires on the second tap. Single taps are reported only through
                // onSingleTapConfirmed, so a double tap never also sends onTitleClickFun.
                if (hdNavBarClickListener != null && !TextUtils.isEmpty(onTitleDoubleClickFun)) {
                    hdNavBarClickListener.onClick(onTitleDoubleClickFun);
                }
                return false;
            }

            //单击
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Called only after the double-tap timeout passes without a second tap, so a
                // single click arrives after that short delay.
                if (hdNavBarClickListener != null && !TextUtils.isEmpty(onTitleClickFun)) {
                    hdNavBarClickListener.onClick(onTitleClickFun);
                }
                return false;
            }

            //会按两次 DOWN ACTION UP
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Returning the detector's result means that events it handles skip TextView's own
        // onTouchEvent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureScanner.onTouchEvent(event);
            }
        });
    }

    public HDNavBarClickListener getHdNavBarClickListener() {
        return hdNavBarClickListener;
    }

    public void setHdNavBarClickListener(HDNavBarClickListener hdNavBarClickListener) {
        this.hdNavBarClickListener = hdNavBarClickListener;
    }

    public String getOnTitleClickFun() {
        return onTitleClickFun;
    }

    public void setOnTitleClickFun(String onTitleClickFun) {
        this.onTitleClickFun = onTitleClickFun;
    }

    public String getOnTitleDoubleClickFun() {
        return onTitleDoubleClickFun;
    }

    public void setOnTitleDoubleClickFun(String onTitleDoubleClickFun) {
        this.onTitleDoubleClickFun = onTitleDoubleClickFun;
    }
}
