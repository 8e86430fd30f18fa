/*
 * Shows a centered loading indicator, an animated drawable loaded with Glide, with an optional
 * message below it. Both constructors store their settings and then call init, which picks the
 * layout by bgType and sizes the indicator. Only the three-argument constructor sets bgType before
 * init runs, so the two-argument form always uses the default layout. Touches outside the dialog
 * do not close it.
 */
package com.calvario.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calvario.sdk.ui.R;
import com.calvario.client.aliyun.AppUtils;

public class LoadingDialog extends Dialog {
    public Context mContext;
    //消息内容
    public String message;

    //背景样式：1=白色，其他为默认样式
    public int bgType = 0;

    public LoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.LoadingStyle);
        this.mContext = context;
        this.message = message;
        // Only outside touches are blocked here. The back key can still cancel the dialog, since
        // Dialog is cancelable by default.
        this.setCanceledOnTouchOutside(false);
        init();
    }

    //初始化
    private void init() {
        TextView messageView;
        View dialogView;
        //加载布局
        if (bgType == 1) {
            //加载白色样式
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_white, null);
            messageView = dialogView.findViewById(R.id.message_view);
        } else {
            //加载默认样式
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
            messageView = dialogView.findViewById(R.id.message_view);
        }
        setContentView(dialogView);
        // If loading_view is missing or its parent is not a LinearLayout, the exception is caught
        // and printed. The dialog still shows, but without the message text, the sizing or the
        // animation.
        try {
            //设置高宽
            ImageView loadingView = dialogView.findViewById(R.id.loading_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
            int width = AppUtils.dp2px(mContext, 60);
            // The indicator is square: 60dp when a message is shown and 70dp when there is none.
            if (TextUtils.isEmpty(this.message)) {
                messageView.setVisibility(View.GONE);
                width = AppUtils.dp2px(mContext, 70);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(this.message);
            }
            params.width = width;
            params.height = width;
            loadingView.setLayoutParams(params);
            //加载动图
            Glide.with(mContext).load(R.drawable.hd_loading).into(loadingView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置窗口居中显示
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //根据名称获取drawable资源id
    public int getDrawableId(String imageName) {
        // Returns 0 when no drawable has that name in the app package or when the lookup throws,
        // so callers must treat 0 as not found.
        int imageId = 0;
        try {
            imageId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageId;
    }

    public LoadingDialog(@NonNull Context context, String message, int bgType) {
        super(context, R.style.LoadingStyle);
        this.mContext = context;
        this.message = message;
        this.bgType = bgType;
        this.setCanceledOnTouchOutside(false);
        init();
    }
}
