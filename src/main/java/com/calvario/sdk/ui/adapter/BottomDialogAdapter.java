/*
 * Shows a list of strings as RecyclerView rows, inflating layoutId for each row and writing each
 * string into the view with id textViewId. The one-argument constructor uses the bottom-dialog row
 * layout, while subclasses such as TagAdapter pass their own. A click on a row calls the listener,
 * if one is set, with the holder's current adapter position rather than the position it was bound
 * at.
 */
package com.calvario.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvario.sdk.ui.R;

import java.util.ArrayList;

/**
 * One text row per entry of a bottom dialog (or another list of texts with its own row layout); a
 * click reports the row's index.
 */
public class BottomDialogAdapter extends RecyclerView.Adapter<BottomDialogAdapter.ViewHolder> {
    /**
     * The list is kept as passed, not copied, so later changes to it show only after the adapter
     * is notified.
     */
    public ArrayList<String> items;
    public OnItemClickListener onItemClickListener;
    public int layoutId;
    public int textViewId;

    public BottomDialogAdapter(ArrayList<String> items) {
        this(items, R.layout.dialog_bottom_item, R.id.item_view);
    }

    public BottomDialogAdapter(ArrayList<String> items, int layoutId, int textViewId) {
        this.items = items;
        this.layoutId = layoutId;
        this.textViewId = textViewId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view, textViewId);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so a row moved after binding reports its
                    // current index. It can be RecyclerView.NO_POSITION (-1) while a layout update
                    // is pending.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(@NonNull View itemView, int textViewId) {
            super(itemView);
            // The view is looked up once per holder; if the layout has no view with textViewId,
            // textView is null and binding fails.
            textView = itemView.findViewById(textViewId);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
