/*
 * Shows a centered dialog holding one ImageView that Glide fills from the URL given to the
 * constructor. The view is built and the load is started inside the constructor, before show() is
 * called. Changing imageUrl later does not change the displayed image. onClick is empty and no
 * view registers the dialog as a listener, so the dialog reacts to no clicks of its own.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import com.calvario.sdk.ui.R;

public class ImageDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public String imageUrl;

    /**
     * imageUrl is passed to the Glide chain unchecked, so null and empty values reach it as given.
     */
    public ImageDialog(@NonNull Context context, String imageUrl) {
        super(context, R.style.AlertStyle);
        this.context = context;
        this.imageUrl = imageUrl;
        buildViews();
    }

    private void buildViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_image, null, false);
        ImageView imageView = v.findViewById(R.id.image_view);

        // The load is tied to context, so Glide ties the request's lifetime to that context.
        Glide.with(context)
                .load(imageUrl)
                .into(imageView);

        this.setContentView(v);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

    }
}
