package com.calvario.sdk.weex.bean;

import java.util.List;

/**
 * The weex_config file: its version, the JS interface version and the page table.
 */
public class WeexVersionInfo {
    public String version;
    public String interfaceVersion;
    public List<PageInfo> js_list;
}
