/*
 * Builds a custom toast view that shows a message and an image that plays a GIF once, then hands
 * that view to the delegate toast inherited from SafeToast. Each constructor stores its arguments
 * and then calls setupView. setupView picks a layout by style, starts an asynchronous Glide load,
 * and sets the view, a short duration and centered gravity. Because the load is asynchronous, the
 * toast can already be on screen when the animation starts.
 */
package app.toast;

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

/**
 * A toast that shows a GIF animation, played once, above its message.
 */
public class GifToast extends SafeToast {

    public Context context;
    /**
     * Stays 0 when the first constructor is used, so that form relies on overrideResId to choose
     * an image.
     */
    public int gifResId;
    public String message;
    /**
     * 1 selects the white layout; any other value uses the default layout.
     */
    public int style = 0;
    public ImageView imageView;
    /**
     * -1 means no override.
     */
    public int overrideResId = -1;

    /**
     * Drawable ids paired by outcome, each with a black and a white variant, for callers to pass
     * as image resources.
     */
    public interface ToastIcons {
        int otherBlack = R.drawable.hd_toast_other_black;
        int otherWhite = R.drawable.hd_toast_other_white;
        int successBlack = R.drawable.hd_toast_success_black;
        int successWhite = R.drawable.hd_toast_success_white;
        int failBlack = R.drawable.hd_toast_fail_black;
        int failWhite = R.drawable.hd_toast_fail_white;
        int exceptionBlack = R.drawable.hd_toast_exception_black;
        int exceptionWhite = R.drawable.hd_toast_exception_white;
    }

    public GifToast(Context context, String message, int style, int overrideResId) {
        super(context);
        this.context = context;
        this.message = message;
        this.style = style;
        this.overrideResId = overrideResId;
        setupView();
    }

    public GifToast(Context context, int gifResId, String message) {
        super(context);
        this.context = context;
        this.gifResId = gifResId;
        this.message = message;
        setupView();
    }

    public GifToast(Context context, int gifResId, String message, int style) {
        super(context);
        this.context = context;
        this.gifResId = gifResId;
        this.message = message;
        this.style = style;
        setupView();
    }

    private void setupView() {
        View view;
        TextView messageView;
        if (style == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.toast_gif_white, null);
            messageView = view.findViewById(R.id.message_view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.toast_gif, null);
            messageView = view.findViewById(R.id.message_view);
        }
        imageView = view.findViewById(R.id.image_view);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // For example, overrideResId = ToastIcons.successBlack makes Glide load that drawable
        // instead of gifResId.
        if (overrideResId != -1) {
            gifResId = overrideResId;
        }
        Glide.with(context).load(gifResId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only animated results are shown; a static drawable leaves the image view empty.
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
                    // Set play count to 1.
                    drawable.setLoopCount(1);
                    // Set drawable to ImageView.
                    imageView.setImageDrawable(resource);
                    drawable.start();
                }
            }
        });
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        // Centered, with a vertical offset of 200 pixels.
        setGravity(Gravity.CENTER, 0, 200);
    }
}
