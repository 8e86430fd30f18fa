/*
 * Response body of RpcApi.getBanners, wrapping the list of BannerItem entries.
 */
package com.calvario.client.model;

import java.util.List;

public class BannerResult {
    public List<BannerItem> bannersDisplayDto;
}
