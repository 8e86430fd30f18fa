package com.calvario.sdk.weex.bean;

/**
 * One row of the Weex page table (weex_config "js_list"): the page path, its bundle and the
 * native/H5 fallback.
 */
public class PageInfo {
    public String page;
    public String jsFileUrl;
    public String md5;
    public String version;
    public String htmlUrl;
    public String params;
    public String name;
    public int jsSwitch;
    public int needNotice;
}
