/*
 * Contract shared by nav-bar buttons: a back flag, a list of child menu items and a stored
 * click-function string.
 */
package com.calvario.client.view.navbar;

import com.calvario.sdk.hybridengine.model.OptionMenuItem;

import java.util.ArrayList;

public interface HDButtonInterface {

    boolean isBack();

    void setBack(boolean back);

    ArrayList<OptionMenuItem> getChildren();

    void setChildren(ArrayList<OptionMenuItem> children);

    String getOnClickFun();

    void setOnClickFun(String fun);
}
