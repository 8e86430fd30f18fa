/*
 * Receives the fetched ground-overlay image and posts a GroundOverlayImageTask to the main thread.
 * The task reads the overlay options and the map from this listener's public fields to build the
 * overlay.
 */
package com.alipay.mobile.embedview;

import android.webkit.WebResourceResponse;

import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.model.AdapterGroundOverlayOptions;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class GroundOverlayResponseListener implements H5ContentProvider.ResponseListen {

  public final H5EmbedMapView view;
  public final AdapterGroundOverlayOptions options;
  public final AdapterAMap map;

  public GroundOverlayResponseListener(H5EmbedMapView view, AdapterGroundOverlayOptions options, AdapterAMap map) {
    this.view = view;
    this.options = options;
    this.map = map;
  }


  @Override
  public void onGetResponse(WebResourceResponse webResourceResponse) {
    // The response is passed on as is, even if null; the task does the decoding and map changes
    // through runOnMain.
    H5Utils.runOnMain(new GroundOverlayImageTask(this, webResourceResponse));
  }
}
