package com.alipay.mobile.embedview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

public class MarkerOptionsIconTask implements Runnable {

  public final MarkerOptionsResponseListener listener;
  public final WebResourceResponse response;

  public MarkerOptionsIconTask(MarkerOptionsResponseListener listener, WebResourceResponse response) {
    this.listener = listener;
    this.response = response;
  }

  @Override
  public void run() {
    // A null response means this marker is never added.
    if (response != null) {
      Bitmap bitmap = BitmapFactory.decodeStream(response.getData());
      if (!TextUtils.isEmpty(listener.marker.iconAppendStr)) {
        bitmap = H5MapUtils.getIconWithString(H5EmbedMapView.getContextRef(listener.view).get(), listener.marker.iconAppendStr, listener.marker.iconAppendStrColor, bitmap);
      }
      // The marker is added even when decoding yielded null. The bitmap then passed is null or the
      // text-decorated result.
      H5EmbedMapView.addMarkerWithIcon(listener.view, listener.map, listener.options, listener.marker, bitmap);
    }
  }
}
