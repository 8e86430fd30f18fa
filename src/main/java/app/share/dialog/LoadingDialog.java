/*
 * Shows a centered loading indicator: a drawable animated through Glide plus an optional message.
 * Both constructors store the message and style, turn off cancel-on-outside-touch, and then build
 * the views. Style 1 picks the white layout and every other value picks the default one. The
 * indicator is 40dp square when a message is shown and 60dp when it is empty. getDrawableId is a
 * separate helper that looks up a drawable id by name.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
import com.calvario.client.aliyun.AppUtils;
import com.calvario.sdk.ui.R;

public class LoadingDialog extends Dialog {
    public Context context;
    public String message;
    /**
     * 1 selects dialog_loading_white; 0 and any other value select dialog_loading.
     */
    public int style=0;

    public LoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.LoadingStyle);
        this.context = context;
        this.message = message;
        setCanceledOnTouchOutside(false);
        buildViews();
    }

    public LoadingDialog(@NonNull Context context, String message,int style) {
        super(context, R.style.LoadingStyle);
        this.context = context;
        this.message = message;
        this.style=style;
        setCanceledOnTouchOutside(false);
        buildViews();
    }

    private void buildViews() {
        View v;
        // This local shadows the message field, so this.message is the text and message is the
        // TextView.
        TextView message;
        if (style == 1) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_white, null);
            message = v.findViewById(R.id.message_view);
        } else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
            message = v.findViewById(R.id.message_view);

        }

        // The content is set before the try block, so a failure while sizing or loading the
        // indicator still leaves the layout visible.
        this.setContentView(v);
        try {
            ImageView loadingView = (ImageView) v.findViewById(R.id.loading_view);

            // If loading_view is not inside a LinearLayout, the cast fails and the catch skips the
            // resize and the Glide load.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
            int size = AppUtils.dp2px(context, 40);
            // Null or "" hides the text and enlarges the indicator; "Loading" keeps it at 40dp and
            // shows the text.
            if(TextUtils.isEmpty(this.message)){
                message.setVisibility(View.GONE);
                 size = AppUtils.dp2px(context, 60);

            }else{
                message.setVisibility(View.VISIBLE);
                message.setText(this.message);
            }
            layoutParams.width = size;
            layoutParams.height = size;

            loadingView.setLayoutParams(layoutParams);

            // The drawable is passed as a resource id so Glide decodes and plays it rather than
            // showing a static image.
            Glide.with(context).load(Integer.valueOf(R.drawable.hd_loading)).into(loadingView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * getIdentifier returns 0 for an unknown name, and any exception also yields 0, so callers
     * must treat 0 as "not found".
     */
    public int getDrawableId(String name) {
        int id=0;
        try {
            Resources resources= context.getResources();
             id = resources.getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}
