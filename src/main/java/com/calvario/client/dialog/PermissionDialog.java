/*
 * A modal consent dialog: init inflates the layout, sends both button taps to this class's
 * onClick, and builds a tip line whose two bracketed titles are tappable links that open policy
 * pages through HDNebulaManager. Button taps are logged through SLSLogManager and passed on to an
 * optional OnDialogClickListener, and confirming also stores a cached flag and dismisses. Outside
 * touches and the back key are both disabled, so confirm is the only dismissal this class
 * performs.
 */
package com.calvario.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.view.ColorClickableSpan;
import com.calvario.sdk.util.cache.CacheHelper;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    public Context mContext;

    public OnDialogClickListener onDialogClickListener;

    public TextView tipView;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.AlertStyle);
        mContext = context;
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission, null);
        TextView confirmView = contentView.findViewById(R.id.confirm_view);
        TextView cancelView = contentView.findViewById(R.id.cancel_view);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setContentView(contentView);
        // The tip view must be found before initTip runs, because initTip writes the styled text
        // into it.
        tipView = contentView.findViewById(R.id.tip_view);
        initTip();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Both dimensions wrap content, so the window takes the layout's size and sits centred on
        // screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initTip() {
        String des = "4. 您可以查看完整版" + "《用户协议》" + "和" + "《隐私政策》" + "以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。";
        SpannableString spannableString = new SpannableString(des);
        // 11 is the character count of the prefix before the first bracketed title. With
        // six-character titles, grey covers 0–11, the links cover 11–17 and 18–24, the single
        // joining character 17–18 stays grey, and grey resumes from 24 to the end. Changing any of
        // the text means recomputing these offsets.
        int splitPos = 11;
        int splitLen = "《用户协议》".length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, splitPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ColorClickableSpan(Color.parseColor("#66C7FF")) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                // The router is first called with false; if that throws, the same URL is tried
                // again with true.
                try {
                    HDNebulaManager.getInstance().router(null, "https://home.example/userPolicy.html?hdWebview=1", false);
                } catch (Exception e) {
                    e.printStackTrace();
                    HDNebulaManager.getInstance().router(null, "https://home.example/userPolicy.html?hdWebview=1", true);
                }

            }
        }, splitPos, splitPos + splitLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int beginPos = splitPos + splitLen;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), beginPos, beginPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        beginPos = splitPos + splitLen + 1;
        splitLen = "《隐私政策》".length();
        spannableString.setSpan(new ColorClickableSpan(Color.parseColor("#66C7FF")) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                try {
                    HDNebulaManager.getInstance().router(null, "https://www.example/protocols/privacy-policy-android.html?hdWebview=1", false);
                } catch (Exception e) {
                    e.printStackTrace();
                    HDNebulaManager.getInstance().router(null, "https://www.example/protocols/privacy-policy-android.html?hdWebview=1", true);
                }
            }
        }, beginPos, beginPos + splitLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int colorSplit = beginPos + splitLen;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), colorSplit, des.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableString);
        // The clickable spans receive taps only with LinkMovementMethod set; without it the links
        // show their colour but do nothing.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public OnDialogClickListener getOnDialogClickListener() {
        return onDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cancel logs the refusal and calls onCancel but leaves the dialog showing, so closing
            // it is up to the listener.
            case R.id.cancel_view:
                SLSLogManager.getInstance().log("refuse_authorize","event_log",null);
                if (null != onDialogClickListener) {
                    onDialogClickListener.onCancel();
                }
                break;
            case R.id.confirm_view:
                SLSLogManager.getInstance().log("agree_to_authorize","event_log",null);
                // The flag is written before onConfirm runs, so a listener that reads this cache
                // key already sees true.
                CacheHelper.setBooleanCache("PermissionDialog", true);
                if (null != onDialogClickListener) {
                    onDialogClickListener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Callbacks for the two buttons. Setting one is optional, since onClick checks for null before
     * calling it.
     */
    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Overridden without calling super, so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
