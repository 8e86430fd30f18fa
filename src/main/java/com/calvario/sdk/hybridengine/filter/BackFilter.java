package com.calvario.sdk.hybridengine.filter;

/**
 * Goes back to the page with the given page id (BackHybrid.backPage).
 */
public interface BackFilter {
    void postFilter(String pageId);
}
