/*
 * Shows a list of activation items in a RecyclerView, inflating the last row from a separate
 * bottom layout. Each bound row draws an icon, a name, up to two text lines, a checkbox and an
 * optional link. Checkbox changes and row taps are only reported to itemStateListener as a
 * position and a wanted state. The adapter never writes to items itself, so the owner must update
 * isCheck and rebind. Link taps are logged, and their URL is handed to moreListener.
 */
package com.calvario.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.activity.common.ActivationActivity;
import com.calvario.client.model.ActivationItem;
import com.calvario.client.view.ActivationSecondView;

import java.util.ArrayList;

public class ActivationAdapter extends RecyclerView.Adapter<ActivationAdapter.ActivationViewHolder> {
    public Context context;
    public ArrayList<ActivationItem> items;
    public int viewTypeNormal = 0;
    public int viewTypeBottom = 2;
    public ActivationSecondView.ItemCheckHandler itemStateListener;
    public ActivationActivity.ActivationPageListener moreListener;

    public ActivationAdapter(Context context, ArrayList<ActivationItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. RecyclerView asks for view types and bindings only for
        // positions below this count, so the other methods can index items directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int size = items.size();
        // Only the last position gets the bottom type. With 3 items, positions 0 and 1 are normal
        // and 2 is bottom; with a single item, position 0 is bottom.
        if(position < size - 1)
            return viewTypeNormal;
        else
            return viewTypeBottom;
    }

    public void setItemStateListener(ActivationSecondView.ItemCheckHandler itemStateListener){
        this.itemStateListener = itemStateListener;
    }

    public void setMoreListener(ActivationActivity.ActivationPageListener moreListener){
        this.moreListener = moreListener;
    }

    @NonNull
    @Override
    public ActivationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Both layouts must contain every id looked up in ActivationViewHolder, because binding
        // dereferences all of them.
        if(viewType == viewTypeBottom)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activation_bottom_item, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activation_item, parent, false);
        ActivationViewHolder holder = new ActivationViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ActivationViewHolder holder, int position) {
        if(holder == null)
            return;
        int size = items.size();
        // Position 0 gets the top background and middle rows get the center one. The last row,
        // when it is not also row 0, keeps the background of the bottom layout. With 3 items: 0
        // top, 1 center, 2 unchanged.
        if(position == 0)
            holder.rootLayout.setBackgroundResource(R.mipmap.activation_item_top_bg);
        else if(position < size - 1)
            holder.rootLayout.setBackgroundResource(R.mipmap.activation_item_center_bg);
        holder.iconView.setImageResource(items.get(position).icon);
        holder.nameView.setText(items.get(position).name);
        holder.contentViewF.setText(items.get(position).contentF);
        // An empty or null second line hides both its text and its image, and a filled one shows
        // them again. Both branches are needed because recycled holders keep the visibility of
        // their previous row.
        if(TextUtils.isEmpty(items.get(position).contentS)) {
            holder.contentViewS.setVisibility(View.GONE);
            holder.contentImgView.setVisibility(View.GONE);
        }
        else {
            holder.contentViewS.setText(items.get(position).contentS);
            holder.contentViewS.setVisibility(View.VISIBLE);
            holder.contentImgView.setVisibility(View.VISIBLE);
        }
        // The old listener is removed before setChecked. Otherwise a recycled holder's listener
        // would fire onItemChecked for its previous position with this row's state.
        holder.stateView.setOnCheckedChangeListener(null);
        holder.stateView.setChecked(items.get(position).isCheck);
        // Listeners keep the position from bind time, so after items are inserted or removed the
        // list has to be rebound for callbacks to name the right item.
        holder.stateView.setOnCheckedChangeListener(new ItemCheckChangeListener(position));
        holder.rootLayout.setOnClickListener(new ItemClickListener(position));

        // The link text and arrow appear together only when moreContent is non-empty; the URL
        // passed on comes from moreContentUrl of the same item.
        if (TextUtils.isEmpty(items.get(position).moreContent)) {
            holder.moreContentView.setVisibility(View.GONE);
            holder.moreContentArrow.setVisibility(View.GONE);
        } else {
            holder.moreContentView.setVisibility(View.VISIBLE);
            holder.moreContentArrow.setVisibility(View.VISIBLE);
            holder.moreContentView.setOnClickListener(new MoreContentClickListener(items.get(position).moreContentUrl));
            holder.moreContentView.setText(items.get(position).moreContent);
        }
    }

    public class ActivationViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView contentViewF;
        public TextView contentViewS;
        public ImageView contentImgView;
        public TextView moreContentView;
        public ImageView moreContentArrow;
        public CheckBox stateView;

        public ActivationViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            iconView = itemView.findViewById(R.id.icon_view);
            nameView = itemView.findViewById(R.id.name_view);
            contentViewF = itemView.findViewById(R.id.content_view_f);
            contentViewS = itemView.findViewById(R.id.content_view_s);
            contentImgView = itemView.findViewById(R.id.content_img_view);
            moreContentView = itemView.findViewById(R.id.more_content_view);
            moreContentArrow = itemView.findViewById(R.id.more_content_arrow);
            stateView = itemView.findViewById(R.id.state_view);
        }
    }

    public class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener{
        public int position;
        public ItemCheckChangeListener(int position){
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(itemStateListener != null)
                itemStateListener.onItemChecked(position, b);
        }
    }

    public class ItemClickListener implements View.OnClickListener{
        public int position;
        public ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(itemStateListener != null && items != null){
                // A row tap asks for the opposite of the stored isCheck without toggling the
                // checkbox; the handler decides and stores the new state.
                itemStateListener.onItemChecked(position, !items.get(position).isCheck);
            }
        }
    }

    public class MoreContentClickListener implements View.OnClickListener {
        public String url;

        public MoreContentClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // The tap is logged as a know_about_change event before the URL is handed on, even
            // when no moreListener is set.
            SLSLogManager.getInstance().log("know_about_change", "event_log", null);
            if (moreListener != null) {
                moreListener.onComplete(url);
            }
        }
    }
}
