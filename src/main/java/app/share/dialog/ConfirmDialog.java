/*
 * Builds a centered alert with optional images, a title, a message, and either a row of indexed
 * buttons or a confirm/cancel pair. Each constructor fills the text and listener fields and then
 * calls buildViews, which reads them once; changing the fields later does not redraw anything.
 * When button texts are present, each tap reports its index to ButtonClickListener. Otherwise
 * confirm and cancel taps go through onClick, which calls the matching listener and dismisses if
 * dismissOnClick is set. Back press closes the dialog only while backPressEnabled is true.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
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

import app.model.TagItem;

import com.bumptech.glide.Glide;
import com.calvario.client.aliyun.AppUtils;
import com.calvario.sdk.ui.R;

import java.util.ArrayList;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public String titleText, messageText, confirmText, cancelText, imageUrl,secondImageUrl;
    public View.OnClickListener confirmListener, cancelListener;

    /**
     * Read only in onClick, so it affects the confirm/cancel pair; indexed buttons never dismiss
     * the dialog themselves.
     */
    public boolean dismissOnClick = true;
    public boolean backPressEnabled = true;
    public ArrayList<String> buttonTexts;

    /**
     * Receives the zero-based position of the tapped indexed button.
     */
    public ButtonClickListener buttonClickListener;

    public interface ButtonClickListener {
        void onButtonClick(int index);
    }

    /**
     * TagItem fields map as follows: color to the first image URL, icon to the second, key to the
     * title, text to the message, hint to the confirm text, label to the cancel text, and tags to
     * the indexed button texts. A null tagItem leaves all of them null, giving a dialog with no
     * title, message or buttons.
     */
    public ConfirmDialog(@NonNull Context context, TagItem tagItem, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean dismissOnClick) {
        super(context, R.style.AlertStyle);
        this.context = context;
        this.dismissOnClick = dismissOnClick;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        if (tagItem != null) {
            imageUrl=tagItem.color;
            secondImageUrl=tagItem.icon;
            this.titleText=tagItem.key;
            this.messageText=tagItem.text;
            this.confirmText=tagItem.hint;
            this.cancelText=tagItem.label;
            this.buttonTexts = tagItem.tags;
        }
        buildViews();
    }

    /**
     * No confirm or cancel listeners are set here. If tags is empty or null, the hint and label
     * buttons still appear, but a tap on either can at most dismiss the dialog.
     */
    public ConfirmDialog(@NonNull Context context, TagItem tagItem, ButtonClickListener buttonClickListener, boolean dismissOnClick) {
        super(context, R.style.AlertStyle);
        this.context = context;
        this.dismissOnClick = dismissOnClick;
        this.buttonClickListener = buttonClickListener;


        if (tagItem != null) {
            imageUrl=tagItem.color;
            secondImageUrl=tagItem.icon;
            this.titleText=tagItem.key;
            this.messageText=tagItem.text;
            this.confirmText=tagItem.hint;
            this.cancelText=tagItem.label;
            this.buttonTexts = tagItem.tags;
        }
        buildViews();
    }

    /**
     * No TagItem is involved, so buttonTexts stays null and this form always shows the
     * confirm/cancel pair.
     */
    public ConfirmDialog(@NonNull Context context, String title, String message, String confirmText, String cancelText, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean dismissOnClick) {
        super(context, R.style.AlertStyle);
        this.context = context;
        this.titleText = title;
        this.messageText = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.dismissOnClick = dismissOnClick;
        buildViews();
    }

    private void buildViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null, false);

        TextView title = (TextView) v.findViewById(R.id.title_view);
        TextView message = (TextView) v.findViewById(R.id.message_view);

        // Both image blocks target the same image_view. When both URLs are non-empty, the second
        // block changes its scale and margin and starts another load into that view.
        if (!TextUtils.isEmpty(imageUrl)) {

            ImageView secondImage=v.findViewById(R.id.image_view);
            secondImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .asBitmap().load(imageUrl)
                    .into(secondImage);
        }

        if (!TextUtils.isEmpty(secondImageUrl)) {
            ImageView secondImage=v.findViewById(R.id.image_view);
            secondImage.setVisibility(View.VISIBLE);
            secondImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The cast relies on image_view sitting inside a RelativeLayout in dialog_alert.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) secondImage.getLayoutParams();
            layoutParams.topMargin= AppUtils.dp2px(getContext(),20);
            secondImage.setLayoutParams(layoutParams);
            Glide.with(context)
                    .load(secondImageUrl)
                    .into(secondImage);
        }


        // With no title, the message is made bold so it reads as the heading.
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
            message.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            title.setVisibility(View.VISIBLE);
            // Only text starting with "<html" or "<HTML" is parsed as HTML; "<Html..." is shown as
            // raw text.
            if (titleText.startsWith("<html") || titleText.startsWith("<HTML")) {
                title.setText(Html.fromHtml(titleText));
            } else {
                title.setText(titleText);
            }
        }

        if (TextUtils.isEmpty(messageText)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            if (messageText.startsWith("<html") || messageText.startsWith("<HTML")) {
                message.setText(Html.fromHtml(messageText));
            } else {
                message.setText(messageText);
            }
        }

        // The indexed-button path replaces the confirm/cancel pair entirely; custom_button_layout
        // stays in its layout default state.
        if (buttonTexts != null && buttonTexts.size() > 0) {
            LinearLayout buttonLayout = v.findViewById(R.id.button_layout);
            buttonLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < buttonTexts.size(); i++) {
                View buttonItem = LayoutInflater.from(context).inflate(R.layout.dialog_button_item, null, false);
                TextView buttonView = buttonItem.findViewById(R.id.button_view);
                buttonView.setText(buttonTexts.get(i));
                // The tag holds the loop index and is read back through String.valueOf and
                // Integer.valueOf. For example, the third button has tag 2, so the listener gets
                // onButtonClick(2).
                buttonItem.setTag(i);
                buttonItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (buttonClickListener != null && v.getTag() != null) {
                                buttonClickListener.onButtonClick(Integer.valueOf(String.valueOf(v.getTag())));
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                buttonLayout.addView(buttonItem);
            }


        } else {
            // Fallback pair, shown when there are no indexed button texts.
            LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.custom_button_layout);
            View lineView = (View) v.findViewById(R.id.line_view);
            buttonLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            TextView confirm = (TextView) v.findViewById(R.id.confirm_view);
            TextView cancel = (TextView) v.findViewById(R.id.cancel_view);
            View buttonLine = (View) v.findViewById(R.id.btn_line);
            // Either empty text hides btn_line, so the separator appears only when both confirm
            // and cancel are shown.
            if (TextUtils.isEmpty(confirmText)) {
                buttonLine.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
            } else {
                confirm.setVisibility(View.VISIBLE);
                confirm.setText(confirmText);
                confirm.setOnClickListener(this);
            }

            if (TextUtils.isEmpty(cancelText)) {
                buttonLine.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
                cancel.setText(cancelText);
                cancel.setOnClickListener(this);
            }
        }


        this.setContentView(v);
        Window window = this.getWindow();
        // The window wraps its content and stays centered, unlike the bottom sheets in this
        // package.
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // While false, back presses are swallowed and the dialog stays open.
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button runs its own listener first and then dismisses, so the listener sees the
        // dialog still showing.
        if (v.getId() == R.id.confirm_view) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            if (dismissOnClick) {
                this.dismiss();
            }
        } else if (v.getId() == R.id.cancel_view) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            if (dismissOnClick) {
                this.dismiss();
            }
        }
    }

    public boolean isBackPressEnabled() {
        return backPressEnabled;
    }

    public void setBackPressEnabled(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }
}
