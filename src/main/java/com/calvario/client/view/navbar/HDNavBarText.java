/*
 * Text nav-bar button implementing HDButtonInterface. Every constructor lets TextView apply its
 * attributes, then initStyle overrides the size, color and padding. The remaining methods only
 * hold the back flag, a copied child menu list and a click-function string for the caller.
 */
package com.calvario.client.view.navbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvario.sdk.hybridengine.model.OptionMenuItem;
import com.calvario.client.aliyun.AppUtils;

import java.util.ArrayList;

public class HDNavBarText extends TextView implements HDButtonInterface {

    public Context mContext;

    public boolean isBack;

    public ArrayList<OptionMenuItem> children;

    public String onClickFun;

    public HDNavBarText(Context context) {
        super(context);
        this.mContext = context;
        initStyle();
    }

    public HDNavBarText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initStyle();
    }

    public HDNavBarText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initStyle();
    }

    public HDNavBarText(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initStyle();
    }

    private void initStyle() {
        // Runs after the superclass constructor, so it replaces any textSize, textColor or padding
        // given in XML. The DIP unit keeps the size at 16dp whatever the user's font-scale
        // setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setTextColor(Color.BLACK);
        // Sets 10dp of left padding only; top, right and bottom become 0.
        setPadding(AppUtils.dp2px(mContext, 10), 0, 0, 0);
    }

    @Override
    public boolean isBack() {
        return isBack;
    }

    @Override
    public void setBack(boolean back) {
        isBack = back;
    }

    @Override
    public ArrayList<OptionMenuItem> getChildren() {
        return children;
    }

    @Override
    public void setChildren(ArrayList<OptionMenuItem> itemArrayList) {
        // The list is created on first use, so getChildren gives null until the first call. The
        // items are copied, and null leaves the list empty.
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
