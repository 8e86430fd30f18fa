/*
 * Gives the Nebula H5 container a title bar that holds only a main title. The constructor inflates
 * layout_titlebar and keeps its title_view TextView. setTitle writes to that TextView and getTitle
 * reads from it. Every other override either does nothing or returns null, and getBackgroundColor
 * returns a fixed white.
 */
package com.calvario.client.nebula;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.AbsTitleView;
import com.calvario.client.R;

import java.util.List;

public class NewH5TitleViewImpl extends AbsTitleView {

    public TextView titleView;
    public Context context;

    public NewH5TitleViewImpl(Context context) {
        this.context = context;
        ViewGroup viewGroup = null;
        // The Activity's content frame is used only as the parent for resolving layout params. A
        // non-Activity context inflates with a null parent.
        if (context instanceof Activity){
            viewGroup = ((Activity) context).findViewById(android.R.id.content);
        }
        // attachToRoot is false, so the inflated root is not added to the content frame here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_titlebar,viewGroup,false);
        titleView = rootView.findViewById(R.id.title_view);
    }

    @Override
    public View getOptionMenuContainer(int index) {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public TextView getMainTitleView() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        // The text goes straight into the inflated TextView, so getTitle returns what was last
        // set.
        titleView.setText(title);
    }

    @Override
    public void setSubTitle(String subTitle) {

    }

    @Override
    public String getTitle() {
        // The TextView's current text is converted to a String.
        return titleView.getText().toString();
    }

    @Override
    public void setBackgroundAlphaValue(int alphaValue) {

    }

    @Override
    public int getBackgroundColor() {
        // White is returned whatever was passed to setBackgroundColor, which stores nothing.
        return Color.WHITE;
    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void showBackButton(boolean show) {

    }

    @Override
    public void showCloseButton(boolean show) {

    }

    @Override
    public void showTitleLoading(boolean show) {

    }

    @Override
    public void showOptionMenu(boolean show) {

    }

    @Override
    public void setOptionMenu(boolean pop, boolean meta, boolean lastOne, List<AbsTitleView.MenuData> menuData) {

    }

    @Override
    public View getPopAnchor() {
        return null;
    }

    @Override
    public void resetTitle() {

    }

    @Override
    public void showBackHome(boolean show) {

    }
}
