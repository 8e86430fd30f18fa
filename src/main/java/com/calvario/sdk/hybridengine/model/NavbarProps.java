/*
 * Adds back button settings, click callback ids for back and title, and an option menu.
 */
package com.calvario.sdk.hybridengine.model;

public class NavbarProps extends BaseNavbarProps{
    public boolean hideBack;
    public String backTitle;
    public String backIcon;
    public String onBackClickId;
    public String onTitleClickId;
    public String onTitleDoubleClickId;
    public OptionMenu optionMenu;
}
