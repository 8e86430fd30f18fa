/*
 * Bottom-anchored, full-width dialog that shows share targets and reports taps to a listener. The
 * constructor builds the view at once, so shareTypes must be supplied then, and only the
 * TYPE_WECHAT and TYPE_WECHAT_COMMENTS entries change what is shown. Taps on the two targets go to
 * the listener set with setShareListener, and cancel dismisses the dialog.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.calvario.sdk.ui.R;

import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_WECHAT_COMMENTS = "wechatComments";

    public Context context;

    public List<String> shareTypes;

    public ShareListener listener;
    /**
     * Callbacks for the two share targets; onMomentsClick answers taps on the view shown for
     * TYPE_WECHAT_COMMENTS.
     */
    public interface ShareListener{
        void onWechatClick();
        void onMomentsClick();
    }
    public ShareDialog(@NonNull Context context, List<String> shareTypes) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.shareTypes = shareTypes;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        setContentView(view);
        View wechat = view.findViewById(R.id.share_wechat);
        View moments = view.findViewById(R.id.share_wechat_moments);
        View empty = view.findViewById(R.id.empty_view);
        // With a null or empty list, the layout's own visibility is kept. Otherwise both targets
        // are hidden first and shown again only for matching entries, so unknown entries and
        // duplicates have no further effect.
        if (shareTypes != null && shareTypes.size() > 0) {
            wechat.setVisibility(View.GONE);
            moments.setVisibility(View.GONE);
            for (String shareType: shareTypes){
                if (TextUtils.equals(shareType, TYPE_WECHAT)){
                    wechat.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(shareType, TYPE_WECHAT_COMMENTS)){
                    moments.setVisibility(View.VISIBLE);
                }
            }
            // empty_view is shown only when both types are listed; a list holding only TYPE_WECHAT
            // hides it.
            if (shareTypes.contains(TYPE_WECHAT) && shareTypes.contains(TYPE_WECHAT_COMMENTS)) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }

        Button cancel = (Button) view.findViewById(R.id.cancel_view);
        wechat.setOnClickListener(this);
        moments.setOnClickListener(this);
        cancel.setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_view) {
            dismiss();
        } else if (id == R.id.share_wechat) {
            // Without a listener, a tap on a target does nothing, and taps on targets never
            // dismiss the dialog.
            if (listener != null){
                listener.onWechatClick();
            }
        } else if (id == R.id.share_wechat_moments) {
            if (listener != null){
                listener.onMomentsClick();
            }
        }
    }

    public void setShareListener(ShareListener listener){
        this.listener = listener;
    }
}
