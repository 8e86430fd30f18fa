/*
 * Minimal title bar for the Nebula H5 container, built from the layout_titlebar layout. Only the
 * title text does anything: setTitle and getTitle go through the inflated title TextView, while
 * the menu, button, subtitle and background setters do nothing and the view getters return null.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.AbsTitleView;
import com.calvario.client.R;

import java.util.List;

public class HdTitleView extends AbsTitleView {

    public Context context;

    public TextView titleTextView ;

    /**
     * The Activity's content view serves only as the inflation parent that supplies layout params;
     * attachToRoot is false, so the bar is not added to it, and a non-Activity context inflates
     * with no parent.
     */
    public HdTitleView(Context context) {
        this.context = context;
        ViewGroup container = null;
        if(context instanceof Activity) {
            container = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_titlebar, container ,false);
        titleTextView = (TextView) view.findViewById(R.id.title_view);
    }


    @Override
    public View getPopAnchor() {
        return null;
    }

    @Override
    public void setTitle(String s) {
        this.titleTextView.setText(s);
    }

    @Override
    public String getTitle() {
        // Reads back the text currently shown, so it reflects the last setTitle call.
        return titleTextView.getText().toString();
    }

    @Override
    public void setSubTitle(String s) {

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
    public View getContentView() {
        return null;
    }

    @Override
    public void showBackButton(boolean b) {

    }

    @Override
    public void showBackHome(boolean b) {

    }

    @Override
    public void showCloseButton(boolean b) {

    }

    @Override
    public void showOptionMenu(boolean b) {

    }

    @Override
    public void showTitleLoading(boolean b) {

    }

    @Override
    public void setOptionMenu(boolean b, boolean b1, boolean b2, List<AbsTitleView.MenuData> list) {

    }

    @Override
    public View getOptionMenuContainer(int i) {
        return null;
    }

    @Override
    public int getBackgroundColor() {
        // Always returns the same constant, whatever setBackgroundColor received.
        return 0xffffffff;
    }

    @Override
    public void setBackgroundColor(int i) {

    }

    @Override
    public void setBackgroundAlphaValue(int i) {

    }

    @Override
    public void resetTitle() {

    }
}
