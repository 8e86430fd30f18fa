/*
 * Shows one image, loaded with Glide from imageUrl, in a centered dialog sized to its content. The
 * constructor calls init, so the URL must be given up front; changing imageUrl later does not
 * reload the view.
 */
package com.calvario.sdk.ui.dialog;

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

public class HDImageDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public String imageUrl;

    public HDImageDialog(@NonNull Context context, String imageUrl) {
        super(context, R.style.AlertStyle);
        this.mContext = context;
        this.imageUrl = imageUrl;
        init();
    }

    //初始化
    private void init() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image, null, false);
        ImageView imageView = dialogView.findViewById(R.id.image_view);
        // The load starts here, at construction, whether or not the dialog is ever shown.
        Glide.with(mContext).load(imageUrl).into(imageView);
        //加载布局
        setContentView(dialogView);
        //设置窗口居中显示
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

    }
}
