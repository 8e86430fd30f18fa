/*
 * Nav-bar icon view implementing HDButtonInterface. Each constructor sizes it as a 24dp square
 * with a 10dp left margin. The rest of the class only stores state for the caller: back and close
 * flags, a copied list of child menu items and a click-function string.
 */
package com.calvario.client.view.navbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calvario.sdk.hybridengine.model.OptionMenuItem;
import com.calvario.client.aliyun.AppUtils;

import java.util.ArrayList;

public class HDNavBarImage extends ImageView implements HDButtonInterface {

    public Context mContext;

    public ArrayList<OptionMenuItem> children;

    public String onClickFun;

    public boolean isBack, isClose;

    public HDNavBarImage(Context context) {
        super(context);
        this.mContext = context;
        initStyle();
    }

    public HDNavBarImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initStyle();
    }

    public HDNavBarImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initStyle();
    }

    public HDNavBarImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initStyle();
    }

    private void initStyle() {
        // These are LinearLayout params, so they suit a LinearLayout parent. Width and height both
        // use the same converted 24dp value, which gives a square icon.
        int iconIndex = AppUtils.dp2px(mContext, 24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconIndex, iconIndex);
        layoutParams.leftMargin = AppUtils.dp2px(mContext, 10);
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean isBack() {
        return isBack;
    }

    @Override
    public void setBack(boolean back) {
        // Stored only; within this class, nothing but isBack reads it.
        isBack = back;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        // The close flag exists only on this class and not in HDButtonInterface, so a caller needs
        // this concrete type to read it.
        isClose = close;
    }

    @Override
    public ArrayList<OptionMenuItem> getChildren() {
        return children;
    }

    @Override
    public void setChildren(ArrayList<OptionMenuItem> itemArrayList) {
        // The list is created on first use, so getChildren returns null before any setChildren
        // call. The items are copied, and a null argument leaves the list empty.
        if (children == null) {
            children = new ArrayList<>();
        }
        children.clear();
        if (itemArrayList != null) {
            for (int i = 0; i < itemArrayList.size(); i++) {
                children.add(itemArrayList.get(i));
            }
        }
    }

    @Override
    public String getOnClickFun() {
        return onClickFun;
    }

    @Override
    public void setOnClickFun(String fun) {
        this.onClickFun = fun;
    }
}
