/*
 * Callback for an icon fetch for a marker already on the map. It holds the target AdapterMarker,
 * the marker data, and an otherMarker that is passed through to setMarkerIcon. On a response it
 * runs a MarkerIconTask on the main thread to update that marker's icon.
 */
package com.alipay.mobile.embedview;

import android.webkit.WebResourceResponse;

import com.alipay.mobile.apmap.model.AdapterMarker;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class MarkerResponseListener implements H5ContentProvider.ResponseListen {

  public final H5EmbedMapView view;
  public final H5EmbedMapView.Marker marker;
  public final AdapterMarker adapterMarker;
  public final H5EmbedMapView.Marker otherMarker;

  public MarkerResponseListener(H5EmbedMapView view, H5EmbedMapView.Marker marker, AdapterMarker adapterMarker, H5EmbedMapView.Marker otherMarker) {
    this.view = view;
    this.marker = marker;
    this.adapterMarker = adapterMarker;
    this.otherMarker = otherMarker;
  }

  @Override
  public void onGetResponse(WebResourceResponse response) {
    // Decoding and the marker update are deferred to the main-thread task instead of being done in
    // this callback.
    H5Utils.runOnMain(new MarkerIconTask(this, response));
  }
}
