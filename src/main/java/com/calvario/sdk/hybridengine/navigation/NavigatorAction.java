package com.calvario.sdk.hybridengine.navigation;

/**
 * One navigation request from a page: where to go, in which container, and how.
 */
public class NavigatorAction {
    public String url;
    public NavigatorType navigatorType;
    public NavigatorOperation navigatorOperation;
}
