/*
 * Holds the list of items shown in a navigation bar option menu.
 */
package com.calvario.sdk.hybridengine.model;

import java.util.ArrayList;

public class OptionMenu {
    public ArrayList<OptionMenuItem> menus;
}
