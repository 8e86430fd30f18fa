/*
 * Builds a drop-down option menu in a PopupWindow. The constructor copies the given items,
 * inflates the popup layout and binds a vertical RecyclerView to a MoreMenuAdapter over that copy.
 * Later, showMenu places the window at the top-right of the activity window, offset down from the
 * top of the visible frame. The context must be an Activity for showMenu to show anything.
 */
package com.calvario.client.view.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvario.client.R;
import com.calvario.client.adapter.MoreMenuAdapter;
import com.calvario.sdk.hybridengine.model.OptionMenuItem;
import com.calvario.client.aliyun.AppUtils;

import java.util.ArrayList;

public class HDMoreMenu {

    public Context mContext;

    public PopupWindow popupWindow;

    public View contentView;

    public RecyclerView recyclerView;

    public ArrayList<OptionMenuItem> menuItems;

    public MoreMenuAdapter moreMenuAdapter;

    public HDMoreMenu(Context context, ArrayList<OptionMenuItem> itemArrayList) {
        mContext = context;
        // A private copy, so later changes to the caller's list do not reach the adapter. A null
        // list gives an empty menu.
        menuItems = new ArrayList<>();
        if (itemArrayList != null) {
            for (int i = 0; i < itemArrayList.size(); i++) {
                menuItems.add(itemArrayList.get(i));
            }
        }
        initPopupWindow();
    }

    private void initPopupWindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_more_menu, null);
        // WRAP_CONTENT in both directions sizes the window to the inflated list.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = contentView.findViewById(R.id.list_view);
        //创建一个LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        //设置LinearLayoutManager
        recyclerView.setLayoutManager(layoutManager);
        moreMenuAdapter = new MoreMenuAdapter(mContext, menuItems);
        recyclerView.setAdapter(moreMenuAdapter);
        // 设置 焦点
        popupWindow.setFocusable(true);
        // 设置点击外部满足
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable, together with the focusable and outside-touchable flags,
        // lets a touch outside or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    public void showMenu(View view) {
        if (popupWindow == null) {
            return;
        }
        // A context that is not an Activity fails the casts below. The exception is caught and
        // logged, and no menu appears.
        try {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            Rect frame = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Anchored to the decor view at top-right. The y offset is 44dp converted to
                // pixels, plus the top of the visible frame, minus 27 px. For example, 132 + 72 -
                // 27 = 177 when the conversion gives 132 and the frame starts at 72.
                popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, AppUtils.dp2px(mContext, 44) + frame.top - 27);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
