package com.calvario.sdk.hybridengine.filter;

/**
 * Shared registry of optional host filters. Every getter may return null, and the bridge methods
 * skip a filter that is not set.
 */
public class HDFilterManager {

    public static HDFilterManager instance;
    public AppFilter appFilter;
    public BackFilter backFilter;
    public DeviceFilter deviceFilter;
    public RouterFilter routerFilter;

    /**
     * Created lazily on the first call.
     */
    public static HDFilterManager getInstance(){
        if(instance == null){
            synchronized (HDFilterManager.class){
                instance = new HDFilterManager();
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
}
