/*
 * Shape of a tab bar config result: an id, app key, tag, version, a long update time, and the tab
 * items held in content.
 */
package com.calvario.client.model;

import java.util.ArrayList;

public class TabConfigResult {


    /**
     * id : 2861
     * appKey : <APP_KEY>
     * tag : config_tabbar
     * version : 1.0.0
     * updateTime : 1591101859000
     */

    public int id;
    public String appKey;
    public String tag;
    public String version;
    public long updateTime;
    public ArrayList<TabItemConfig> content;
}
