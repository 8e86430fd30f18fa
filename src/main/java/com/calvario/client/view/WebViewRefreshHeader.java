/*
 * A bare RefreshHeader whose view is one ImageView showing a fixed icon. Every callback does
 * nothing, so the icon just moves with the content and shows no drag progress or result.
 */
package com.calvario.client.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calvario.client.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class WebViewRefreshHeader implements RefreshHeader {
    /**
     * Used only by getView to build the ImageView.
     */
    public Context mContext;
    private ImageView mImageView;

    public WebViewRefreshHeader(){

    }

    public WebViewRefreshHeader(Context context){
        mContext = context;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returning 0 lets the layout close the header with no extra delay after a refresh
        // finishes.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Reports to the layout that horizontal drag is not supported.
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // Opens only through the layout's own autoRefresh.
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide in with the content instead of staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        // The first call builds the ImageView from mContext, which the no-argument constructor leaves
        // null; later calls return the same view.
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setImageResource(R.mipmap.navbar_more);
        }
        return mImageView;
    }
}
