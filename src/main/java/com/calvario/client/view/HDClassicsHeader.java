/*
 * Pull-to-refresh header for the SmartRefreshLayout library that shows either an animated GIF or
 * HTML in a WebView as its indicator. The constructor inflates the layout, binds the inherited
 * rootView, refreshImageView and refreshWebView, and starts the GIF through Glide. setGifContent
 * and setWebContent switch which of the two is visible. The other setters adjust height, text and
 * the last-update label, and they return this for chaining. Setters that change the label's size
 * or visibility ask the attached refresh kernel to remeasure.
 */
package com.calvario.client.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvario.client.R;
import com.calvario.client.view.header.HDClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Date;

public class HDClassicsHeader extends HDClassicsAbstract<HDClassicsHeader> implements RefreshHeader {

    public static String REFRESH_HEADER_FAILED;
    public static String REFRESH_HEADER_FINISH;
    public static String REFRESH_HEADER_LOADING;
    public static String REFRESH_HEADER_PULLING;
    public static String REFRESH_HEADER_RELEASE;
    public static String REFRESH_HEADER_REFRESHING;
    public static String REFRESH_HEADER_UPDATE;
    public static String REFRESH_HEADER_SECONDARY;

    /**
     * Time shown by the label. It is cleared when plain text replaces the label, so setTimeFormat
     * will not overwrite that text.
     */
    public Date mLastTime;
    /**
     * When set, setLastUpdateTime persists each time under KEY_LAST_UPDATE_TIME.
     */
    public SharedPreferences mShared;
    public DateFormat mLastUpdateFormat;
    public String mTextFailed;
    public String mTextFinish;
    public String mTextLoading;
    public String mTextPulling;
    public String mTextRelease;
    public String mTextRefreshing;
    public String mTextUpdate;
    public String mTextSecondary;
    public String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    public boolean mEnableLastTime = true;
    public TextView mLastUpdateText;

    public HDClassicsHeader(Context context) {
        this(context, null);
    }

    public HDClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflating with this as root attaches the layout as this view's children, so the
        // findViewById calls below find its views.
        View.inflate(context, R.layout.hd_classics_header, this);
        rootView = findViewById(R.id.rootView);
        refreshImageView = findViewById(R.id.gifView);
        refreshWebView = findViewById(R.id.refresh_webview);
        Glide.with(this).load(R.drawable.web_refresh).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only a GifDrawable is shown and started, because a custom target does not start
                // playback by itself. Any other drawable is ignored.
                if(resource instanceof GifDrawable){
                    GifDrawable drawable = (GifDrawable)resource;
                    refreshImageView.setImageDrawable(resource);
                    drawable.start();
                }
            }
        });
    }


    public HDClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        if (mLastUpdateText != null) {
            // GONE frees the label's space, so the header height changes and the kernel is asked
            // to remeasure.
            mLastUpdateText.setVisibility(enable ? VISIBLE : GONE);
        }
        if (mRefreshKernel != null) {
            mRefreshKernel.requestRemeasureHeightFor(this);
        }
        return this;
    }

    /**
     * Switches the indicator back from HTML to the GIF, reloading it the same way the constructor
     * does.
     */
    public HDClassicsHeader setGifContent(){
        try {
            if(refreshWebView != null){
                refreshWebView.setVisibility(GONE);
            }
            refreshImageView.setVisibility(VISIBLE);
            Glide.with(this).load(R.drawable.web_refresh).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if(resource instanceof GifDrawable){
                        GifDrawable drawable = (GifDrawable)resource;
                        refreshImageView.setImageDrawable(resource);
                        drawable.start();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Height is in pixels and replaces the height in rootView's existing layout params. A null
     * rootView leaves the header unchanged.
     */
    public HDClassicsHeader setHeaderHeightPx(int height){
        try {
            if(rootView != null){
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.height = height;
                rootView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * mLastUpdateText must already be assigned. Clearing mLastTime stops a later setTimeFormat
     * from replacing this text.
     */
    public HDClassicsHeader setLastUpdateText(CharSequence text) {
        mLastUpdateText.setText(text);
        mLastTime = null;
        return this;
    }

    /**
     * time must be non-null. With no format set, the label keeps its text but the time is still
     * stored. mShared receives it as epoch milliseconds through an asynchronous apply, and this is
     * skipped in the layout editor.
     */
    public HDClassicsHeader setLastUpdateTime(Date time) {
        mLastTime = time;
        if (mLastUpdateText != null && mLastUpdateFormat != null) {
            mLastUpdateText.setText(mLastUpdateFormat.format(time));
        }
        if (mShared != null && !isInEditMode()) {
            mShared.edit().putLong(KEY_LAST_UPDATE_TIME, time.getTime()).apply();
        }
        return this;
    }

    /**
     * Empty, so the header's content does not change with the refresh state.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public HDClassicsHeader setAccentColor(@ColorInt int accentColor) {
        if (mLastUpdateText != null) {
            // Keeps the accent's RGB and forces alpha to 0xcc, or 80%. For example, 0xFF336699
            // becomes 0xCC336699.
            mLastUpdateText.setTextColor((0x00ffffff & accentColor) | 0xcc000000);
        }
        return super.setAccentColor(accentColor);
    }

    /**
     * The unit is scaled pixels, as with TextView.setTextSize(float). A remeasure follows because
     * the label's height may change.
     */
    public HDClassicsHeader setTextSizeTime(float size) {
        mLastUpdateText.setTextSize(size);
        if (mRefreshKernel != null) { mRefreshKernel.requestRemeasureHeightFor(this); }
        return this;
    }

    public HDClassicsHeader setTextSizeTime(int unit,float size) {
        mLastUpdateText.setTextSize(unit,size);
        if (mRefreshKernel != null) { mRefreshKernel.requestRemeasureHeightFor(this); }
        return this;
    }

    /**
     * dp is converted with SmartUtil.dp2px. The label's layout params must be MarginLayoutParams
     * or the cast throws.
     */
    public HDClassicsHeader setTextTimeMarginTop(float dp) {
        ViewGroup.MarginLayoutParams lpt = (MarginLayoutParams) mLastUpdateText.getLayoutParams();
        lpt.topMargin = SmartUtil.dp2px(dp);
        mLastUpdateText.setLayoutParams(lpt);
        return this;
    }

    public HDClassicsHeader setTextTimeMarginTopPx(int px) {
        ViewGroup.MarginLayoutParams lpt = (MarginLayoutParams) mLastUpdateText.getLayoutParams();
        lpt.topMargin = px;
        mLastUpdateText.setLayoutParams(lpt);
        return this;
    }

    /**
     * Reformats an already set time at once. When mLastTime is null, as after setLastUpdateText,
     * only the format is stored.
     */
    public HDClassicsHeader setTimeFormat(DateFormat format) {
        mLastUpdateFormat = format;
        if (mLastTime != null) { mLastUpdateText.setText(mLastUpdateFormat.format(mLastTime)); }
        return this;
    }

    /**
     * content is URL-encoded HTML: for example, %3Cb%3Ehi%3C%2Fb%3E decodes to <b>hi</b>, and +
     * decodes to a space. Null or empty content leaves both views as they are. A malformed escape
     * throws IllegalArgumentException, which this catch does not cover.
     */
    public HDClassicsHeader setWebContent(String content) {
        try {
            if(refreshWebView != null && !TextUtils.isEmpty(content)){
                refreshWebView.setVisibility(View.VISIBLE);
                String webData = URLDecoder.decode(content,"utf-8");
                refreshWebView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
                if(refreshImageView != null){
                    refreshImageView.setVisibility(GONE);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns the parent's value, which the refresh layout takes as the delay in milliseconds
        // before closing the header.
        return super.onFinish(layout, success);
    }


}
