/*
 * Builds a centered alert dialog from text, image and button settings, in one of two button modes.
 * One mode shows a list of indexed buttons reported through OnButtonClickListener; the other shows
 * a confirm/cancel pair routed to two View.OnClickListeners. Each constructor stores its settings
 * and then calls init, which inflates the layout and wires the views once, so changing the text,
 * image or button fields after construction does not update what is shown. The listeners,
 * clickDismiss and backpress are read only when a click or back press happens, so they can still
 * be changed on a live dialog.
 */
package com.calvario.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calvario.sdk.ui.R;
import com.calvario.sdk.ui.model.AlertParams;
import com.calvario.client.aliyun.AppUtils;

import java.util.ArrayList;

public class HDAlertDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public String imageUrl;
    public String iconUrl;
    public String title;
    public String message;
    public String confirm;
    public String cancel;
    /**
     * Whether a click on a button (indexed or confirm/cancel) closes the dialog.
     */
    public boolean clickDismiss = true;
    /**
     * Read in onBackPressed; when false the back key does nothing. It has no effect on touches
     * outside the dialog.
     */
    public boolean backpress = true;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public ArrayList<String> buttons;
    public OnButtonClickListener clickListener;

    public HDAlertDialog(@NonNull Context context, String title, String message, String confirm, String cancel, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean clickDismiss) {
        super(context, R.style.AlertStyle);
        this.mContext = context;
        this.title = title;
        this.message = message;
        this.confirm = confirm;
        this.cancel = cancel;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.clickDismiss = clickDismiss;
        init();
    }

    /**
     * With a null alertParams every text, image and button field stays null. init then hides the
     * title and message, takes the confirm/cancel branch and hides both buttons as well.
     */
    public HDAlertDialog(@NonNull Context context, AlertParams alertParams, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean clickDismiss) {
        super(context, R.style.AlertStyle);
        this.mContext = context;
        this.clickDismiss = clickDismiss;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        if (alertParams != null) {
            this.imageUrl = alertParams.imageUrl;
            this.iconUrl = alertParams.iconUrl;
            this.title = alertParams.title;
            this.message = alertParams.message;
            this.confirm = alertParams.confirmMsg;
            this.cancel = alertParams.cancelMsg;
            this.buttons = alertParams.buttons;
        }
        init();
    }

    /**
     * Only clickListener is set here. If alertParams gives no buttons, confirm and cancel clicks
     * reach no callback and only dismiss when clickDismiss is true.
     */
    public HDAlertDialog(@NonNull Context context, AlertParams alertParams, OnButtonClickListener clickListener, boolean clickDismiss) {
        super(context, R.style.AlertStyle);
        this.mContext = context;
        this.clickDismiss = clickDismiss;
        this.clickListener = clickListener;
        if (alertParams != null) {
            this.imageUrl = alertParams.imageUrl;
            this.iconUrl = alertParams.iconUrl;
            this.title = alertParams.title;
            this.message = alertParams.message;
            this.confirm = alertParams.confirmMsg;
            this.cancel = alertParams.cancelMsg;
            this.buttons = alertParams.buttons;
        }
        init();
    }

    //初始化
    private void init() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null, false);
        TextView titleView = dialogView.findViewById(R.id.title_view);
        TextView messageView = dialogView.findViewById(R.id.message_view);
        //显示图片
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = dialogView.findViewById(R.id.image_view);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap().load(imageUrl).into(imageView);
        }
        //显示图标
        if (!TextUtils.isEmpty(iconUrl)) {
            // Reuses the same image_view as the picture branch. When both URLs are set, this
            // branch runs second and switches the view to CENTER_INSIDE with a 20dp top margin.
            // The cast assumes the view's parent in dialog_alert is a RelativeLayout; otherwise it
            // throws ClassCastException.
            ImageView imageView = dialogView.findViewById(R.id.image_view);
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.topMargin = AppUtils.dp2px(getContext(), 20);
            imageView.setLayoutParams(params);
            Glide.with(mContext).load(iconUrl).into(imageView);
        }
        //显示标题
        if (TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(View.GONE);
            // With no title the message acts as the heading, so it is drawn bold.
            messageView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleView.setVisibility(View.VISIBLE);
            // Only text beginning exactly with "<html" or "<HTML" is parsed as HTML. A title such
            // as "<Html>", or one with a leading space, shows its markup as literal text.
            if (this.title.startsWith("<html") || this.title.startsWith("<HTML")) {
                Spanned titleText = Html.fromHtml(this.title);
                titleView.setText(titleText);
            } else {
                titleView.setText(this.title);
            }
        }
        //显示消息内容
        if (TextUtils.isEmpty(this.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            if (this.message.startsWith("<html") || this.message.startsWith("<HTML")) {
                Spanned messageText = Html.fromHtml(this.message);
                messageView.setText(messageText);
            } else {
                messageView.setText(this.message);
            }
        }
        //显示按钮
        if (this.buttons != null && this.buttons.size() > 0) {
            LinearLayout buttonLayout = dialogView.findViewById(R.id.button_layout);
            buttonLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < buttons.size(); i++) {
                View buttonView = LayoutInflater.from(mContext).inflate(R.layout.dialog_button_item, null, false);
                TextView button = buttonView.findViewById(R.id.button_view);
                button.setText(buttons.get(i));
                // The tag carries the 0-based list position. On click it is turned back into an
                // int through its string form: tag 2 becomes "2" and then 2, which is passed to
                // clickListener.
                buttonView.setTag(i);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (clickListener != null && v.getTag() != null) {
                                clickListener.onClick(Integer.valueOf(String.valueOf(v.getTag())));
                            }
                            // Dismissal follows the callback in the same try block. A callback
                            // that throws is caught and printed, and the dialog stays open.
                            if (clickDismiss) {
                                dismiss();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                buttonLayout.addView(buttonView);
            }
        } else {
            LinearLayout buttonLayout = dialogView.findViewById(R.id.custom_button_layout);
            View buttonLine = dialogView.findViewById(R.id.line_view);
            // In confirm/cancel mode line_view is always shown, even when both texts are empty and
            // both buttons end up hidden.
            buttonLayout.setVisibility(View.VISIBLE);
            buttonLine.setVisibility(View.VISIBLE);
            //确定按钮
            TextView confirmSubmitView = dialogView.findViewById(R.id.confirm_view);
            //取消按钮
            TextView cancelSubmitView = dialogView.findViewById(R.id.cancel_view);
            //分隔线
            View btnLine = dialogView.findViewById(R.id.btn_line);
            //确定按钮
            if (TextUtils.isEmpty(this.confirm)) {
                // btn_line is hidden when either button is missing, so the divider between them
                // shows only when both confirm and cancel have text.
                btnLine.setVisibility(View.GONE);
                confirmSubmitView.setVisibility(View.GONE);
            } else {
                confirmSubmitView.setVisibility(View.VISIBLE);
                confirmSubmitView.setText(this.confirm);
                confirmSubmitView.setOnClickListener(this);
            }
            //取消按钮
            if (TextUtils.isEmpty(this.cancel)) {
                btnLine.setVisibility(View.GONE);
                cancelSubmitView.setVisibility(View.GONE);
            } else {
                cancelSubmitView.setVisibility(View.VISIBLE);
                cancelSubmitView.setText(this.cancel);
                cancelSubmitView.setOnClickListener(this);
            }
        }
        //加载布局
        setContentView(dialogView);
        //设置窗口居中显示
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The window wraps its content, so the dialog width follows the layout rather than the
        // screen.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //获取是否可以点击返回按钮关闭
    public boolean isBackpress() {
        return backpress;
    }

    //设置是否可以关闭
    public void setBackpress(boolean backpress) {
        this.backpress = backpress;
    }

    @Override
    public void onBackPressed() {
        if (this.backpress) {
            super.onBackPressed();
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, since the confirm and cancel views both use this
        // dialog as their listener; any other id is ignored. The matching listener runs before the
        // optional dismiss, so it sees the dialog still showing.
        if (v.getId() == R.id.confirm_view) {
            if (this.confirmListener != null) {
                this.confirmListener.onClick(v);
            }
            if (clickDismiss) {
                this.dismiss();
            }
        } else if (v.getId() == R.id.cancel_view) {
            if (this.cancelListener != null) {
                this.cancelListener.onClick(v);
            }
            if (clickDismiss) {
                this.dismiss();
            }
        }
    }

    //点击回调事件
    public interface OnButtonClickListener {
        /**
         * index is the position of the clicked label in buttons, starting at 0.
         */
        void onClick(int index);
    }
}
