/*
 * Shows a bottom dialog that lists the given labels in a RecyclerView through BottomDialogAdapter,
 * plus a cancel view that dismisses it. The constructor calls init, which sizes the list, builds
 * the adapter and pins the window to the bottom at full width. Item clicks reach callers through
 * setOnItemClickListener, which forwards the listener to that adapter.
 */
package com.calvario.sdk.ui.dialog;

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

import com.calvario.sdk.ui.R;
import com.calvario.sdk.ui.adapter.BottomDialogAdapter;
import com.calvario.client.aliyun.AppUtils;

import java.util.ArrayList;

public class HDBottomDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public ArrayList<String> buttons;
    public BottomDialogAdapter adapter;
    public BottomDialogAdapter.OnItemClickListener onItemClickListener;

    public HDBottomDialog(@NonNull Context context, ArrayList<String> buttons) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
        this.buttons = buttons;
        init();
    }

    //初始化
    private void init() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
        RecyclerView dataView = dialogView.findViewById(R.id.data_view);
        TextView cancelView = dialogView.findViewById(R.id.cancel_view);
        // A null list becomes an empty one, which gives a zero-height list and an adapter with no
        // items.
        if (this.buttons == null) {
            this.buttons = new ArrayList<>();
        }
        int size = this.buttons.size();
        // The list is sized for at most 6 rows of 49dp. For example, 3 labels give 147dp, while 10
        // labels are capped at 294dp and the remaining rows must be scrolled to.
        if (size > 6) {
            size = 6;
        }
        ViewGroup.LayoutParams params = dataView.getLayoutParams();
        params.height = AppUtils.dp2px(mContext, size * 49);
        dataView.setLayoutParams(params);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        try {
            // If list_divider is missing, the NotFoundException is caught and the list shows
            // without dividers.
            dividerDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.list_divider));
            dataView.addItemDecoration(dividerDecoration);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        dataView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new BottomDialogAdapter(this.buttons);
        if (this.onItemClickListener != null) {
            adapter.setOnItemClickListener(this.onItemClickListener);
        }
        dataView.setAdapter(adapter);
        cancelView.setOnClickListener(this);
        setContentView(dialogView);
        //设置窗口显示在底部
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //取消按钮
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_view) {
            dismiss();
        }
    }

    //设置点击事件
    public void setOnItemClickListener(BottomDialogAdapter.OnItemClickListener onItemClickListener) {
        // adapter is created during construction, so a listener set afterwards is passed straight
        // on to it. The field keeps the latest listener.
        this.onItemClickListener = onItemClickListener;
        if (this.adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }
}
