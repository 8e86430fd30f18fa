package com.calvario.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    private void init() {
        // The majority of the work of receiving a vertical swiping gesture comes for free
        // ViewPager. However, ViewPager's default layout is left->right for previous->next.
        // So to get top->bottom for previous->next, the two axes need to be inverted
        // Use a custom PageTransformer to invert the axes.
        // This will result in, for example, onInterceptTouchEvent(MotionEvent ev)
        // having inverted x and y axes, so they'll need to be swapped back
        setPageTransformer(true, new VerticalPageTransformer());
        // The majority of the work of receiving a vertical swiping gesture comes from the
        // ViewPager. However, because of the inversion of the axes required, its default behavior
        // regarding EdgeEffects and ScrollBars is not appropriate.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps axes proportionally and mutates the given event. In a 1080×1920 view, a touch at (540,
     * 480) becomes (270, 960). Applying it twice restores the original point, up to float
     * rounding.
     */
    private MotionEvent swapEventAxes(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapEventAxes(ev));
        // Interception must not leave the event swapped, because the same event can still be
        // dispatched to a child.
        swapEventAxes(ev); // return event to its original state
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Here the event is left in swapped coordinates after the call.
        return super.onTouchEvent(swapEventAxes(ev));
    }
    /**
     * Cancels the default horizontal slide with an opposite X translation and moves the page by
     * position × height in Y instead. Pages more than one position away are hidden with alpha 0.
     */
    public class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);
                //set Y position to swipe in from top
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }
        }
    }

}
