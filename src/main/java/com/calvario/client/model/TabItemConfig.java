/*
 * Serializable description of one tab: its name, version, type, title, URL, images for the
 * selected and unselected states, and a Lottie URL.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class TabItemConfig implements Serializable {

    public String tabName;
    public String version;
    public String type;
    public String title;
    public String selectedImage;
    public String unSelectedImage;
    public String selectedLottieUrl;//动画选中状态
    public String url;
}
