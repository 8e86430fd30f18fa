/*
 * One menu entry; children holds nested entries of the same type, forming a tree.
 */
package com.calvario.sdk.hybridengine.model;

import java.util.ArrayList;

public class OptionMenuItem {
    public String badge;
    public String onClickId;
    public String icon;
    public String text;
    public String color;
    public String type;
    public ArrayList<OptionMenuItem> children;

}
