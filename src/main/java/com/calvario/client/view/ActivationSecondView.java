/*
 * Shows a list of service options, lets the user pick at most one, and reports either the pick or
 * a dismissal to an ActivationPageListener. initView inflates the layout and fills items from
 * fixed entries and cached URLs. It then hands the list to an ActivationAdapter, which reports
 * taps to ItemCheckHandler. The handler enforces single selection on the items' isCheck flags and
 * swaps the confirm button's background. The confirm click logs the first checked item and
 * forwards its URL.
 */
package com.calvario.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cache.CacheValues;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.activity.common.ActivationActivity;
import com.calvario.client.adapter.ActivationAdapter;
import com.calvario.client.model.ActivationItem;

import java.util.ArrayList;

public class ActivationSecondView extends RelativeLayout {
    /**
     * Holds up to four entries: ids 1 and 4 are always present, while 2 and 3 appear only when
     * their cached URL is non-empty.
     */
    public ArrayList<ActivationItem> items = new ArrayList<>();
    public Context context;
    public ActivationAdapter adapter;
    public TextView confirmView;
    /**
     * Gets onComplete with the chosen URL and onCancel on dismissal, and is also passed to the
     * adapter as its more listener.
     */
    public ActivationActivity.ActivationPageListener listener;

    public ActivationSecondView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ActivationSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setOnPagerClickListener(ActivationActivity.ActivationPageListener listener) {
        this.listener = listener;
        // The adapter is created during construction, so this normally forwards the listener to it
        // as well.
        if (adapter != null) {
            adapter.setMoreListener(this.listener);
        }
    }

    private void initView() {
        inflate(context, R.layout.view_activation_second, this);

        confirmView = findViewById(R.id.confirm_view);
        TextView cancelView = findViewById(R.id.cancel_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Runs before the adapter exists, so loadItems skips its notify call on this first fill.
        loadItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Always reports the list as vertically scrollable.
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActivationAdapter(context, items);
        adapter.setItemStateListener(new ItemCheckHandler());
        recyclerView.setAdapter(adapter);

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items == null) {
                    return;
                }
                // Only the first checked item counts, and the return after it ends the loop. With
                // nothing checked the click does nothing, even though the button stays clickable.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isCheck) {
                        JSONObject json = new JSONObject();
                        json.put("name", items.get(i).name);
                        json.put("url", items.get(i).url);
                        // The choice is logged even when no listener is set.
                        SLSLogManager.getInstance().log("choose_service", "event_log", json);
                        if (listener != null) {
                            String url = items.get(i).url;
                            // For ids 2 and 3 the URL is read again from CacheValues at click
                            // time, so a cache change since loadItems is picked up; other ids use
                            // the URL stored on the item.
                            if (items.get(i).id == 2) {
                                url = CacheValues.getString("replaceUrl");
                            } else if (items.get(i).id == 3) {
                                url = CacheValues.getString("tuitionUrl");
                            }
                            listener.onComplete(url);
                        }
                        return;
                    }
                }
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged with no payload before the listener, if any, is told.
                SLSLogManager.getInstance().log("hang_around", "event_log", null);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void loadItems() {
        // items starts non-null, so this guard only matters if the public field has been set to
        // null from outside.
        if (items == null) {
            items = new ArrayList<>();
        }
        // The same list instance is cleared and refilled rather than replaced, and each refill
        // creates new items, which drops any check state.
        items.clear();
        ActivationItem item = new ActivationItem();
        item.id = 1;
        item.icon = R.mipmap.activation_home_icon;
        item.name = "选兴趣班";
        item.contentF = "看看附近牛妈们都在选的兴趣班。";
        item.url = "native://com.calvario.client.activity.HomeActivity";
        items.add(item);
        // Option 2 depends on replaceUrl being non-empty, and it also carries a more-text link
        // from replaceMoreUrl, which option 3 does not have.
        if (!TextUtils.isEmpty(CacheValues.getString("replaceUrl"))) {
            item = new ActivationItem();
            item.id = 2;
            item.icon = R.mipmap.activation_replace_icon;
            item.name = "随便换";
            item.contentF = "用";
            item.contentS = "，上课不满意？跨机构随便换。";
            item.moreContent = "了解";
            item.url = CacheValues.getString("replaceUrl");
            item.moreContentUrl = CacheValues.getString("replaceMoreUrl");
            items.add(item);
        }
        if (!TextUtils.isEmpty(CacheValues.getString("tuitionUrl"))) {
            item = new ActivationItem();
            item.id = 3;
            item.icon = R.mipmap.activation_tuition_icon;
            item.name = "学费报销";
            item.contentF = "用";
            item.contentS = "，你购课，我报销，最低198起！";
            item.url = CacheValues.getString("tuitionUrl");
            items.add(item);
        }
        item = new ActivationItem();
        item.id = 4;
        item.icon = R.mipmap.activation_comment_icon;
        item.name = "写学后评价";
        item.contentF = "用真实的评价，帮助他人更好了解这家机构。";
        item.url = "weex://organization/SearchPages/index.js";
        items.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshItems() {
        // Rebuilds the list from the current cache values and, since the adapter now exists,
        // notifies it.
        loadItems();
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    /**
     * Enforces single selection: the tapped row toggles and every other row is cleared.
     */
    public class ItemCheckHandler implements ActivationSecondView.OnItemCheckListener {
        @Override
        public void onItemChecked(int position, boolean isChecked) {
            // Positions at or past the end are ignored; a negative position passes this check,
            // matches no row and so clears all of them.
            if (items == null || position >= items.size()) {
                return;
            }
            // Becomes true only when the tapped row goes from unchecked to checked. For example,
            // with row 0 checked, tapping row 2 clears row 0, checks row 2 and sets hasChecked to
            // true; tapping row 2 again clears it and leaves hasChecked false.
            boolean hasChecked = false;
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    if (items.get(i).isCheck) {
                        items.get(i).isCheck = false;
                    } else {
                        hasChecked = true;
                        items.get(i).isCheck = true;
                    }
                } else {
                    items.get(i).isCheck = false;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (confirmView != null) {
                // Only the background changes; the confirm click handler itself decides whether
                // anything is confirmed.
                if (hasChecked) {
                    confirmView.setBackgroundResource(R.drawable.hd_activation_btn_normal);
                } else {
                    confirmView.setBackgroundResource(R.drawable.hd_activation_btn_disable);
                }
            }
        }
    }
}
