/*
 * String constants for pull-down refresh stages, back press, view appear and disappear, and page
 * background and foreground, so callers share one spelling of each name.
 */
package com.calvario.client.nebula;

public class JSFunNames {

    public static final String READY_PULL_DOWN_REFRESH = "readyPullDownRefresh";
    public static final String PULL_DOWN_REFRESH = "pullDownRefresh";
    public static final String CANCEL_PULL_DOWN_REFRESH = "cancelPullDownRefresh";
    public static final String BACK_PRESS = "backpress";
    public static final String VIEW_APPEAR = "viewappear";
    public static final String VIEW_DISAPPEAR = "viewdisappear";

    public static final String PAGE_BACKGROUND = "pageBackground";
    public static final String PAGE_FOREGROUND = "pageForeground";
}
