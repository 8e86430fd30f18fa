/*
 * Plain navigation bar settings shared with NavbarProps: title, colors, placeholder text and three
 * display flags.
 */
package com.calvario.sdk.hybridengine.model;

public class BaseNavbarProps {
    public String title;
    public String statusBarBgColor;
    public String statusBarColor;
    public String placeholder;
    public String bgColor;
    public String color;
    public String bottomBorderColor;
    public boolean hide;
    public boolean onlyBackIcon;
    public boolean needClose;
}
