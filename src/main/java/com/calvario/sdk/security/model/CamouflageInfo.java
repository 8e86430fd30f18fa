package com.calvario.sdk.security.model;

import java.util.ArrayList;

/**
 * Installed apps that look like copies of this app.
 */
public class CamouflageInfo {
    public int count;
    public int similarCount;
    public ArrayList<CamouflageItem> list;
    public ArrayList<CamouflageItem> listApp;
}
