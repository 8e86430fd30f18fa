/*
 * One installed app found by the copy check: its display name and its package name.
 */
package com.calvario.sdk.security.model;

public class CamouflageItem {
    public String name;
    public String packName;
}
