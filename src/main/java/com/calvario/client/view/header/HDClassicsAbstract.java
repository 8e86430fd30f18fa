/*
 * Abstract base for a pull-to-refresh header built on the SmartRefreshLayout simple component. The
 * refresh layout first calls onInitialized and hands over a kernel; this class keeps it so later
 * color changes can ask it to repaint the background behind the header. onMeasure then fixes the
 * vertical padding around the tallest child. onReleased forwards to the animation hook, and
 * onFinish reports how long to hold the finished state. Setters return self() so calls chain on
 * the concrete subclass type.
 */
package com.calvario.client.view.header;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smart.drawable.PaintDrawable;
import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * RefreshHeader实现
 *
 */
@SuppressWarnings("unused")
public abstract class HDClassicsAbstract<T extends HDClassicsAbstract> extends SimpleComponent implements RefreshComponent {

    public RefreshKernel mRefreshKernel;
    public int mPaddingTop = 20;
    public int mPaddingBottom = 20;
    /**
     * Tallest child height recorded so far. While it is 0, onMeasure reads the padding again and
     * rescans the children.
     */
    public int mMinHeightOfContent = 0;
    /**
     * Milliseconds returned from onFinish, which the refresh layout uses as the delay before it
     * closes the header. It is 500 unless setFinishDuration changes it.
     */
    public int mFinishDuration = 500;
    /**
     * Background color handed to the kernel. It is kept so that onInitialized can apply a color
     * that was set before a kernel existed.
     */
    public int mBackgroundColor;
    public boolean mSetPrimaryColor;
    public boolean mSetAccentColor;
    public PaintDrawable mProgressDrawable;
    public PaintDrawable mArrowDrawable;

    public View rootView;
    public WebView refreshWebView;
    public ImageView refreshImageView;

    {
        // Instance initializers run right after the superclass constructor, so every instance
        // starts with Translate whatever the superclass left in mSpinnerStyle.
        mSpinnerStyle = SpinnerStyle.Translate;//平移
    }

    public HDClassicsAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("SameReturnValue")
    public T setFinishDuration(int delay) {
        mFinishDuration = delay;
        return self();
    }

    /**
     * Unchecked cast that lets the fluent setters return the subclass type. It holds only when T
     * names the concrete class itself.
     */
    @SuppressWarnings("unchecked")
    public T self() {
        return (T) this;
    }

    //region API
    public T setSpinnerStyle(SpinnerStyle mode) {
        this.mSpinnerStyle = mode;
        return self();
    }
    //endregion

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return mFinishDuration;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Kept for setPrimaryColor, which repaints through the kernel only once this is non-null.
        mRefreshKernel = kernel;
        kernel.requestDrawBackgroundFor(this, mBackgroundColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only while no child height has been recorded: read the current padding and replace any
        // zero top or bottom with 20dp, keeping the left and right sides unchanged.
        if (mMinHeightOfContent == 0) {
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
            if (mPaddingTop == 0 || mPaddingBottom == 0) {//尝试获取 与 SmartRefreshLayout 一样的默认间距
                int padding = SmartUtil.dp2px(20);
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                mPaddingTop = mPaddingTop == 0 ? padding : mPaddingTop;
                mPaddingBottom = mPaddingBottom == 0 ? padding : mPaddingBottom;
                setPadding(paddingLeft, mPaddingTop, paddingRight, mPaddingBottom);
            }

            // Lets children draw into the padding area, which matters when the padding set below
            // turns negative.
            setClipToPadding(false);
        }

        // An exact height decides the padding. If it is smaller than the content, each side gets
        // half the shortfall as negative padding, so the content stays centred. For example,
        // height 60 and content 100 give (60 - 100) / 2 = -20 at top and bottom. Otherwise the
        // vertical padding becomes 0, and any other measure mode restores the stored padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight < mMinHeightOfContent) {
                int padding = (maxHeight - mMinHeightOfContent) / 2;
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
            } else {
                setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            }
        } else {
            setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), mPaddingBottom);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After super.onMeasure has measured the children, record the tallest one. Later passes
        // then skip the padding capture and use this height in the comparison above.
        if (mMinHeightOfContent == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                int height = getChildAt(i).getMeasuredHeight();
                if (mMinHeightOfContent < height) {
                    mMinHeightOfContent = height;
                }
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // A release starts the animation hook. onStartAnimator is empty here, so an override of it
        // receives both the release and direct start calls.
        onStartAnimator(layout, height, extendHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // An empty palette changes nothing. The first color becomes the background only when the
        // background is not a bitmap and no explicit primary color was set. The second color goes
        // to setAccentColor unless an accent was chosen explicitly.
        if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable) && !mSetPrimaryColor) {
                setPrimaryColor(colors[0]);
                mSetPrimaryColor = false;
            }

            if (!mSetAccentColor) {
                if (colors.length > 1) {
                    setAccentColor(colors[1]);
                }
                mSetAccentColor = false;
            }
        }
    }

    /**
     * 设置主题颜色
     *
     * @param primaryColor 主题颜色
     */
    public T setPrimaryColor(@ColorInt int primaryColor) {
        // Direct calls leave this true, which makes setPrimaryColors skip the background.
        // setPrimaryColors itself resets it to false after calling here.
        mSetPrimaryColor = true;
        mBackgroundColor = primaryColor;
        // Before onInitialized there is no kernel, so the color is only stored; onInitialized
        // applies it later.
        if (mRefreshKernel != null) {
            mRefreshKernel.requestDrawBackgroundFor(this, primaryColor);
        }
        return self();
    }

    /**
     * 设置主题颜色
     *
     * @param colorId 主题颜色 id
     */
    public T setPrimaryColorId(@ColorRes int colorId) {
        // Resolves the resource through ContextCompat with the current context, then applies it
        // like a literal color.
        setPrimaryColor(ContextCompat.getColor(getContext(), colorId));
        return self();
    }

    /**
     * 设置当前主题色的强调色
     *
     * @param accentColor 强调色
     */
    public T setAccentColor(@ColorInt int accentColor) {
        // Records that an accent was chosen, which stops setPrimaryColors from passing its second
        // color here.
        mSetAccentColor = true;
        return self();
    }

    /**
     * 设置当前主题色的强调色
     *
     * @param accentColorId 强调色
     */
    public T setAccentColorId(@ColorRes int accentColorId) {
        setAccentColor(ContextCompat.getColor(getContext(), accentColorId));
        return self();
    }
}
