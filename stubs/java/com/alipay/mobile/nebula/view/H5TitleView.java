// Stand-in for the mPaaS Nebula view types, which are not served: a page's title bar.
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public interface H5TitleView {

    View getContentView();

    View getOptionMenuContainer(int index);

    View getPopAnchor();

    TextView getMainTitleView();

    TextView getSubTitleView();

    String getTitle();

    void setTitle(String title);

    void setSubTitle(String subTitle);

    int getBackgroundColor();

    void setBackgroundColor(int color);

    void setBackgroundAlphaValue(int alpha);

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showCloseButton(boolean show);

    void showTitleLoading(boolean show);

    void showOptionMenu(boolean show);

    void setOptionMenu(boolean pop, boolean meta, boolean lastOne, List<AbsTitleView.MenuData> menuData);

    void resetTitle();
}
