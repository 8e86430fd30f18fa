/*
 * Feeds a RecyclerView with option menu entries, each shown as an icon loaded through Glide above
 * a text label. getItemCount treats a null list as empty. Each bind reads the item at its position
 * and fills the holder's two views.
 */
package com.calvario.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.sdk.hybridengine.model.OptionMenuItem;

import java.util.ArrayList;

public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.ItemHolder>{


    public Context mContext;
    public ArrayList<OptionMenuItem> menuItems;


    /**
     * The list is stored by reference, so later changes to it show up only after the adapter is
     * notified.
     */
    public MoreMenuAdapter(Context context, ArrayList<OptionMenuItem> menuItems) {
        mContext = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is not called and never reads the null
        // list.
        return menuItems == null ? 0 : menuItems.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself. Passing the parent
        // still lets the row's layout params come from it.
        View view = mInflater.inflate(R.layout.more_menu_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {

        if (holder == null)
            return;


        // A null or empty icon string skips loading.
        if (!TextUtils.isEmpty(menuItems.get(position).icon))
            Glide.with(mContext)
                    .load(menuItems.get(position).icon)
                    .into(holder.imageView);
        else {
            // Cancels any pending load into this recycled view, so an icon from an earlier row
            // cannot appear here later.
            Glide.with(mContext).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }


        holder.textView.setText(menuItems.get(position).text);

    }



    /**
     * Caches the row's image and text views so binding does not repeat findViewById.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            textView = itemView.findViewById(R.id.text_view);

        }
    }
}
