/*
 * Glide-based image engine for the picture picker, reached through one lazily created shared
 * instance. The plain, grid, GIF and folder-cover methods hand a URL straight to Glide with fixed
 * sizes and placeholders. The callback variants load a bitmap into an ImageViewTarget whose hooks
 * report the start and end of loading to an OnImageCompleteCallback, and one of them first appends
 * resize query suffixes to the URL. The long-image variants measure the decoded bitmap and show it
 * either in the plain ImageView or in a zoomable SubsamplingScaleImageView, hiding the other view.
 */
package app.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.calvario.client.R;
import com.calvario.sdk.picture.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;

@SuppressWarnings("unused")
public class HdImageLoader implements ImageEngine {
    /**
     * Shared instance; it stays null until the first getInstance call.
     */
    public static HdImageLoader instance;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock stops two threads that both saw null from each creating one.
     */
    public static HdImageLoader getInstance() {
        if (instance == null) {
            synchronized (HdImageLoader.class) {
                if (instance == null) {
                    instance = new HdImageLoader();
                }
            }
        }
        return instance;
    }

    // 加载图片, 支持file://本地文件
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (url.startsWith("file://")) {
            String gifUrl = url.replace("file://", "");
            Glide.with(context).load(new File(gifUrl)).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    // 加载200x200居中裁剪的图片, 带占位图
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The image is decoded at 200x200 and cropped to fill it, and the placeholder shows until
        // the image arrives.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    // 加载gif图片
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Decodes the source as an animated GIF rather than as a still bitmap.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    // 加载图片, 可先加载缩略图
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, boolean isProcessing, OnImageCompleteCallback callback) {
        // Suffixes are added only to non-empty URLs without "x-oss-process". Example: ".../a.jpg"
        // becomes ".../a.jpg?x-oss-process=image/resize,h_1024,w_1024", and with isProcessing the
        // thumbnail gets h_100,w_100. A URL with an existing query gets the suffix after "&".
        String thumbnail = null;
        if (!TextUtils.isEmpty(url) && !url.contains("x-oss-process")) {
            String separator = url.contains("?") ? "&" : "?";
            if (isProcessing) {
                // thumbnail stays null unless isProcessing is set and the URL qualified for a
                // suffix, so only in that case does a 100x100 preview exist.
                thumbnail = url + separator + "x-oss-process=image/resize,h_100,w_100";
            }
            url += separator + "x-oss-process=image/resize,h_1024,w_1024";
        }

        // The thumbnail request is built from the possibly null thumbnail string; it is attached
        // to the main request below rather than run on its own.
        RequestBuilder<Bitmap> gThumbnailRequest = Glide
                .with(context)
                .asBitmap()
                .load(thumbnail);
        // Main request for the 1024-suffixed URL; Glide shows the thumbnail result while the full
        // bitmap is still loading.
        Glide
                .with(context)
                .asBitmap()
                .thumbnail(gThumbnailRequest)
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    // The loading indicator is raised when the request starts; callback may be
                    // null, so every hook checks it first.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (null != callback) {
                            callback.onShowLoading();
                        }
                    }

                    // On failure only the loading indicator is hidden, and the view keeps whatever
                    // the superclass set for the failed state.
                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        if (null != callback) {
                            callback.onHideLoading();
                        }
                    }

                    // Called with a delivered bitmap; the indicator is hidden first, and a null
                    // bitmap leaves the view unchanged.
                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        if (null != callback) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    // 加载图片, 长图时用长图控件显示, 带回调
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Uses the same start and failure hooks as the thumbnail variant, but here the bitmap's
        // shape decides which view shows it.
        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (null != callback) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        if (null != callback) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        if (null != callback) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // MediaUtils.isLongImg judges from the bitmap's width and height, and
                            // a null longImageView forces the plain-image path.
                            boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            if (longImageView == null) {
                                isLongImg = false;
                            }
                            if (longImageView != null) {
                                longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                            }
                            // The ImageView is visible exactly when the bitmap is not treated as
                            // long, and the long-image view, if present, gets the opposite
                            // visibility.
                            imageView.setVisibility(!isLongImg ? View.VISIBLE : View.GONE);
                            if (isLongImg) {
                                if (longImageView == null) {
                                    return;
                                }
                                //设置可以快速缩放
                                longImageView.setQuickScaleEnabled(true);
                                //设置可以缩放
                                longImageView.setZoomEnabled(true);
                                //设置可以拖动
                                longImageView.setPanEnabled(true);
                                //设置双击缩放的时长
                                longImageView.setDoubleTapZoomDuration(100);
                                //设置最小缩放的模式
                                longImageView.setMinimumScaleType(2);
                                //设置双击缩放的dpi
                                longImageView.setDoubleTapZoomDpi(2);
                                //设置长图
                                longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // Bitmaps that are not long go straight into the plain ImageView.
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    // 加载图片, 长图时用长图控件显示
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Callback-free variant: longImageView must be non-null, because its visibility is set for
        // every delivered bitmap, long or not.
        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(!isLongImg ? View.VISIBLE : View.GONE);
                            if (isLongImg) {
                                //设置可以快速缩放
                                longImageView.setQuickScaleEnabled(true);
                                //设置可以缩放
                                longImageView.setZoomEnabled(true);
                                //设置可以拖动
                                longImageView.setPanEnabled(true);
                                //设置双击缩放的时长
                                longImageView.setDoubleTapZoomDuration(100);
                                //设置最小缩放的模式
                                longImageView.setMinimumScaleType(2);
                                //设置双击缩放的dpi
                                longImageView.setDoubleTapZoomDpi(2);
                                //设置长图
                                longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    // 加载圆角图片
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Folder cover: the target of 180x180 is scaled by sizeMultiplier 0.5 to about 90x90,
        // cropped to fill, and the placeholder shows while loading.
        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {
                        // The bitmap is wrapped in a drawable with an 8-pixel corner radius
                        // instead of being set directly; resource is used without a null check.
                        RoundedBitmapDrawable roundedDrawable
                                = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }
}
