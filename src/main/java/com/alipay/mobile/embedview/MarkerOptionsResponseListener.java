/*
 * Callback for an icon fetched before its marker exists. It holds the view, the marker data, the
 * map and the marker options. On a response it posts a MarkerOptionsIconTask to the main thread,
 * which reads these fields to build and add the marker.
 */
package com.alipay.mobile.embedview;

import android.webkit.WebResourceResponse;

import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.model.AdapterMarkerOptions;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class MarkerOptionsResponseListener implements H5ContentProvider.ResponseListen {

  public final H5EmbedMapView view;
  public final H5EmbedMapView.Marker marker;
  public final AdapterAMap map;
  public final AdapterMarkerOptions options;

  public MarkerOptionsResponseListener(H5EmbedMapView view, H5EmbedMapView.Marker marker, AdapterAMap map, AdapterMarkerOptions options) {
    this.view = view;
    this.marker = marker;
    this.map = map;
    this.options = options;
  }

  @Override
  public void onGetResponse(WebResourceResponse webResourceResponse) {
    // The response is handed over even if null; in that case the task does nothing and no marker
    // is added.
    H5Utils.runOnMain(new MarkerOptionsIconTask(this, webResourceResponse));
  }
}
