/*
 * Shows a full-width dialog pinned to the bottom of the window, listing strings in a RecyclerView
 * above a cancel view. The constructor builds every view at once, so the adapter already exists
 * when setItemClickListener is called. That setter stores the listener and forwards it to the
 * adapter. The list height is fixed from the row count when the dialog is built, so changing items
 * afterwards does not resize it. The cancel view is wired to onClick, which dismisses the dialog.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.calvario.client.aliyun.AppUtils;
import com.calvario.sdk.ui.R;
import com.calvario.sdk.ui.adapter.BottomDialogAdapter;

import java.util.ArrayList;

public class BottomListDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public ArrayList<String> items;
    public BottomDialogAdapter adapter;
    public BottomDialogAdapter.OnItemClickListener itemClickListener;

    /**
     * A null items list is accepted; buildViews replaces it with an empty list before sizing.
     */
    public BottomListDialog(@NonNull Context context, ArrayList<String> items) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.items = items;
        buildViews();
    }

    /**
     * The adapter is created inside the constructor, so after construction this forwards the
     * listener straight to it.
     */
    public void setItemClickListener(BottomDialogAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    private void buildViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
        RecyclerView listView = (RecyclerView) v.findViewById(R.id.data_view);
        TextView cancelView = v.findViewById(R.id.cancel_view);
        if (items == null) {
            items = new ArrayList<>();
        }

        // at most six rows are shown without scrolling
        int visibleCount = items.size();
        // Height is min(count, 6) × 49dp. For example, 10 items give 6 × 49 = 294dp and the rest
        // scroll, 3 items give 147dp, and 0 items give a height of 0.
        visibleCount = visibleCount > 6 ? 6 : visibleCount;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = AppUtils.dp2px(context, visibleCount * 49);
        listView.setLayoutParams(params);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        // If the divider drawable is not found, the exception is printed and the list is shown
        // without dividers.
        try {
            itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.list_divider));
            listView.addItemDecoration(itemDecoration);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        listView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        adapter = new BottomDialogAdapter(items);
        if (itemClickListener != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
        listView.setAdapter(adapter);

        cancelView.setOnClickListener(this);


        // The window is configured after setContentView; MATCH_PARENT width makes the sheet span
        // the screen.
        this.setContentView(v);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view registers this listener, so any other id is ignored.
        if (v.getId() == R.id.cancel_view) {
            dismiss();
        }
    }
}
