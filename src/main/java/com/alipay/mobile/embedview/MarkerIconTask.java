/*
 * Decodes a marker icon from a fetched response, can draw the marker's iconAppendStr text onto it,
 * and sets the result as the icon of an AdapterMarker already on the map. The marker data and
 * otherMarker held by the listener are passed to setMarkerIcon. A null response leaves the icon
 * unchanged.
 */
package com.alipay.mobile.embedview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

public class MarkerIconTask implements Runnable{

  public final MarkerResponseListener listener;
  public final WebResourceResponse response;

  public MarkerIconTask(MarkerResponseListener listener, WebResourceResponse response) {
    this.listener = listener;
    this.response = response;
  }

  @Override
  public void run() {
    if(response != null){
      InputStream data = response.getData();
      Bitmap bitmap = BitmapFactory.decodeStream(data);
      if (data != null) {
        try {
          data.close();
        } catch (IOException e) {
          // ignore close failure
        }
      }
      // The text is drawn only when iconAppendStr is non-empty, and the decoded bitmap is passed
      // as is, even if decoding produced null.
      if (!TextUtils.isEmpty(listener.marker.iconAppendStr)) {
        bitmap = H5MapUtils.getIconWithString(H5EmbedMapView.getContextRef(listener.view).get(),
            listener.marker.iconAppendStr, listener.marker.iconAppendStrColor, bitmap);
      }
      H5EmbedMapView.setMarkerIcon(listener.view, listener.adapterMarker, bitmap, listener.marker, listener.otherMarker);
    }
  }
}
