/*
 * Shows a full-width, wrap-height popup that holds a horizontal row of tag strings, anchored to
 * the bottom of the hosting window. The constructor inflates the layout and connects a TagAdapter,
 * whose item clicks are passed on to whatever listener is set when the click happens. show(x, y)
 * sets the touch and input-method behaviour before placing the popup, and hide dismisses it only
 * while it is showing. The anchor view is the enclosing Activity's decor view, falling back to the
 * popup's own container.
 */
package com.calvario.sdk.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvario.sdk.ui.R;
import com.calvario.sdk.ui.adapter.TagAdapter;

public class HDSoftKeyboardPopup extends PopupWindow {

    public Context mContext;

    public View contentView;

    public LinearLayout mContainer;

    public OnItemClickListener listener;

    public TagAdapter tagAdapter;

    public String[] tags;

    public RecyclerView tagsView;

    public HDSoftKeyboardPopup(Context context, String[] tags) {
        super(context);
        this.mContext = context;
        this.tags = tags;
        initView();
    }

    private void initView() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.soft_keyboard_tag, null);
        this.setContentView(contentView);

        mContainer = contentView.findViewById(R.id.container_view);
        tagsView = contentView.findViewById(R.id.tags_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        tagsView.setLayoutManager(layoutManager);
        tagAdapter = new TagAdapter(tags);
        // The adapter callback reads the listener field at click time rather than capturing it, so
        // a listener set after construction still receives the position, and with no listener the
        // click is dropped.
        tagAdapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        tagsView.setAdapter(tagAdapter);
    }

    public void hide() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(int x, int y) {

        this.setTouchable(true);
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(false);
        // Not being focusable keeps focus in the underlying window, while INPUT_METHOD_NEEDED lets
        // the popup be laid out together with the input method.
        this.setFocusable(false);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // With Gravity.BOTTOM, y is an offset upward from the bottom edge; for example, show(0,
        // 300) places the popup 300 pixels above the bottom.
        this.showAtLocation(findParentView(), Gravity.BOTTOM, x, y);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, because showAtLocation needs a
     * view attached to a window; if the chain ends without an Activity, the popup's own container
     * is returned.
     */
    private View findParentView() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return mContainer;
    }
}
