package com.calvario.sdk.weex.bean;

/**
 * Version and download address of the Weex page table.
 */
public class VersionInfo {
    public String version;
    public String url;
}
