package com.calvario.sdk.hybridengine.filter;

import com.calvario.sdk.hybridengine.model.BackParams;

/**
 * Goes back several pages at once (BackHybrid.back with deep > 0).
 */
public interface RouterFilter {
    void postFilter(BackParams backParams);
}
