/*
 * Builds a SafeToast whose custom view shows a message beside an image loaded through Glide, which
 * plays once when the image decodes as a GIF. Each constructor stores the drawable resource,
 * message, background style and optional icon, then calls init. init picks the white or default
 * layout, fills in the text, starts the image load, and sets a short duration and centre gravity.
 * An iconTypes value, normally one of the HDIconTypes resources, takes the place of drawableId.
 */
package com.calvario.sdk.ui.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvario.sdk.ui.R;

import app.toast.SafeToast;

public class HDGifToast extends SafeToast {

    /**
     * A value of 1 selects the white layout, and any other value uses the default one.
     */
    public int bgType = 0;

    public Context mContext;

    public int drawableId;

    public ImageView imageView;

    public String message;

    /**
     * -1 means no icon was given; any other value replaces drawableId in init.
     */
    public int iconTypes = -1;

    public HDGifToast(@NonNull Context context, int drawableId, String message) {
        super(context);
        this.mContext = context;
        this.drawableId = drawableId;
        this.message = message;
        this.init();
    }

    public HDGifToast(@NonNull Context context, int drawableId, String message, int bgType) {
        super(context);
        this.mContext = context;
        this.drawableId = drawableId;
        this.message = message;
        this.bgType = bgType;
        this.init();
    }

    /**
     * drawableId stays 0 here and is overwritten in init whenever iconTypes is not -1.
     */
    public HDGifToast(@NonNull Context context, String message, int bgType, int iconTypes) {
        super(context);
        this.mContext = context;
        this.message = message;
        this.bgType = bgType;
        this.iconTypes = iconTypes;
        this.init();
    }

    private void init() {

        View toastView = null;

        TextView messageView = null;

        if (bgType == 1) {
            toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_gif_white, null);
            messageView = toastView.findViewById(R.id.message_view);
        } else {
            toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_gif, null);
            messageView = toastView.findViewById(R.id.message_view);
        }

        imageView = toastView.findViewById(R.id.image_view);

        // An empty or null message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (iconTypes != -1) {
            drawableId = iconTypes;
        }
        // The load is asynchronous, and only a GifDrawable result is put into the image view, set
        // to a single loop and started; any other decoded drawable leaves the view unchanged.
        Glide.with(mContext).load(drawableId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
                    drawable.setLoopCount(1);
                    imageView.setImageDrawable(resource);
                    drawable.start();
                }
            }
        });

        this.setView(toastView);

        this.setDuration(Toast.LENGTH_SHORT);

        this.setGravity(Gravity.CENTER, 0, 200);
    }

    /**
     * Drawable resource ids meant for the iconTypes constructor argument, with black and white
     * variants for the default, success, failure and exception states.
     */
    public interface HDIconTypes {
        int DefaultBlack = R.drawable.hd_toast_other_black;
        int DefaultWhite = R.drawable.hd_toast_other_white;
        int SuccessBlack = R.drawable.hd_toast_success_black;
        int SuccessWhite = R.drawable.hd_toast_success_white;
        int FailBlack = R.drawable.hd_toast_fail_black;
        int FailWhite = R.drawable.hd_toast_fail_white;
        int ExceptionBlack = R.drawable.hd_toast_exception_black;
        int ExceptionWhite = R.drawable.hd_toast_exception_white;
    }
}
