/*
 * Process-wide registry holding one optional hook object for each of seven concerns (app, back,
 * device, router, navbar, page refresh, wechat). The hybrid handlers read these through the
 * getters and treat null as "no hook registered", either skipping the hook or falling back to
 * default behaviour. The registry itself adds no logic: each setter replaces the previous hook,
 * and the fields are public, so they can also be assigned directly.
 */
package com.calvario.sdk.hybridengine.filter;

public class HDFilterManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile HDFilterManager instance;
    public AppFilter appFilter;
    public BackFilter backFilter;
    public DeviceFilter deviceFilter;
    public RouterFilter routerFilter;
    public NavbarFilter navbarFilter;
    public PageRefreshFilter pageRefreshFilter;
    public HDWechatFilter wechatFilter;

    public static HDFilterManager getInstance(){
        // The first check avoids taking the lock once the instance exists; the second check inside
        // the lock stops two threads that raced past the first check from each creating an
        // instance.
        if(instance == null){
            synchronized (HDFilterManager.class){
                if(instance == null){
                    instance = new HDFilterManager();
                }
            }
        }
        return instance;
    }

    public AppFilter getAppFilter() {
        return appFilter;
    }

    public BackFilter getBackFilter() {
        return backFilter;
    }

    public DeviceFilter getDeviceFilter() {
        return deviceFilter;
    }

    public RouterFilter getRouterFilter() {
        return routerFilter;
    }

    public void setAppFilter(AppFilter appFilter) {
        this.appFilter = appFilter;
    }

    public void setBackFilter(BackFilter backFilter) {
        this.backFilter = backFilter;
    }

    public void setDeviceFilter(DeviceFilter deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    public void setRouterFilter(RouterFilter routerFilter) {
        this.routerFilter = routerFilter;
    }

    public NavbarFilter getNavbarFilter() {
        return navbarFilter;
    }

    public void setNavbarFilter(NavbarFilter navbarFilter) {
        this.navbarFilter = navbarFilter;
    }

    public PageRefreshFilter getPageRefreshFilter() {
        return pageRefreshFilter;
    }

    public void setPageRefreshFilter(PageRefreshFilter pageRefreshFilter) {
        this.pageRefreshFilter = pageRefreshFilter;
    }

    public HDWechatFilter getWechatFilter() {
        return wechatFilter;
    }

    public void setWechatFilter(HDWechatFilter wechatFilter) {
        this.wechatFilter = wechatFilter;
    }
}
