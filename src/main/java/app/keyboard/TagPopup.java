/*
 * A full-width popup that shows the given tag strings in a horizontal scrolling list and reports
 * which one was tapped. The constructor builds the views and the adapter in one pass. show places
 * the popup at the bottom of the hosting activity's window, and hide dismisses it. Taps flow from
 * TagAdapter through an inner listener to the caller's OnItemClickListener, which may be set or
 * replaced at any time after construction.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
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

public class TagPopup extends PopupWindow {

    public Context context;
    public View contentView;
    public LinearLayout containerView;
    public RecyclerView tagsView;

    public String[] tags;
    public TagAdapter adapter;

    /**
     * Read at click time, so a click that arrives while this is null is dropped.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be an Activity, because show casts it to reach the window's decor view.
     */
    public TagPopup(Context context, String[] tags) {
        super(context);
        this.context = context;
        this.tags = tags;

        setupViews();
    }

    private void setupViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView = LayoutInflater.from(context).inflate(R.layout.soft_keyboard_tag, null);
        setContentView(contentView);

        containerView = contentView.findViewById(R.id.container_view);
        tagsView = contentView.findViewById(R.id.tags_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        tagsView.setLayoutManager(layoutManager);

        adapter = new TagAdapter(tags);
        // Forwards the adapter position unchanged to whichever listener is current when the tap
        // happens.
        adapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        tagsView.setAdapter(adapter);
    }

    public void show(int x, int y) {

        // These window settings are reapplied on every show, so changes made to them between calls
        // are overwritten.
        setTouchable(true);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Not focusable, so key input stays with the activity while the popup is up.
        setFocusable(false);
        // Marks the popup as needing to work with an input method, so the keyboard stays usable
        // while the tags are visible.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // x and y are offsets from the bottom edge of the activity's window.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, x, y);
    }

    /**
     * Does nothing when the popup is not showing, so it can be called repeatedly.
     */
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
