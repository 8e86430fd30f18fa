package com.calvario.client.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calvario.client.R;
import com.calvario.sdk.picture.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;

/**
 * 图片加载引擎
 */
public class GlideEngine implements ImageEngine {


    public static GlideEngine instance;

    /**
     * The instance is created on first call and returned on every later call.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (context == null) return;
        // This avoids starting a Glide load for an Activity that is already finishing. An
        // exception from the check is printed, and loading continues.
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (url.startsWith("file://")) {
            url = url.replace("file://", "");
            Glide.with(context).load(new File(url)).into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Glide.with(context).asDrawable()
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, boolean isShowLongImg, OnImageCompleteCallback callback) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String bigUrl = url;
        String thumbnailUrl = null;
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("x-oss-process")) {
                String separator = url.contains("?") ? "&" : "?";
                bigUrl = url + separator + "x-oss-process=image/resize,h_1024,w_1024";
                if (isShowLongImg) {
                    // The 100x100 thumbnail URL is built only when isShowLongImg is true.
                    thumbnailUrl = url + separator + "x-oss-process=image/resize,h_100,w_100";
                }
            }
        }

        // thumbnailUrl is still null when no thumbnail URL was built, and the thumbnail request is
        // then given a null model.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(context)
                .asDrawable()
                .load(thumbnailUrl);
        // The thumbnail request can show in the view while the full bigUrl image is still loading.
        Glide.with(context).asDrawable().thumbnail(thumbnailRequest)
                .load(bigUrl).into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Glide.with(context).asDrawable()
                .load(url)
                .into(imageView);
    }

    /**
     * 加载相册目录
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The placeholder appears in the view until the bitmap is ready.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.picture_image_placeholder);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {
                        // The loaded bitmap is wrapped in a RoundedBitmapDrawable with an 8-pixel
                        // corner radius instead of being set directly.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载gif
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The source is requested as an animated GIF rather than a static drawable.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * 加载网格图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.picture_image_placeholder);
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(requestOptions)
                .into(imageView);
    }
}
