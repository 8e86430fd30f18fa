/*
 * Serializable tab bar configuration: a list of tab items together with its version string.
 */
package com.calvario.client.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TabConfig implements Serializable {

    public ArrayList<TabItemConfig> tabList;

    public String version;

}
