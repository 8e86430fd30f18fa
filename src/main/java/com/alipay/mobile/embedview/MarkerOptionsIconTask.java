/*
 * Turns a fetched icon response into a bitmap, can stamp the marker's iconAppendStr text onto it,
 * and then has H5EmbedMapView add a new marker to the listener's map. The marker is built from the
 * listener's options and that bitmap. No marker is added when the response is null.
 */
package com.alipay.mobile.embedview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import java.io.IOException;
import java.io.InputStream;

public class MarkerOptionsIconTask implements Runnable {

  public final MarkerOptionsResponseListener listener;
  public final WebResourceResponse response;

  public MarkerOptionsIconTask(MarkerOptionsResponseListener listener, WebResourceResponse response) {
    this.listener = listener;
    this.response = response;
  }

  /**
   * Closes the stream if present and ignores close errors, so cleanup cannot replace the decode
   * outcome with an exception.
   */
  private static void closeQuietly(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public void run() {
    if (response != null) {
      InputStream data = response.getData();
      Bitmap bitmap;
      try {
        bitmap = BitmapFactory.decodeStream(data);
      } finally {
        // Placed in finally so the stream is released even when decoding throws.
        closeQuietly(data);
      }
      // The context comes from the view's context reference, and the result of get() is passed on
      // unchecked.
      if (!TextUtils.isEmpty(listener.marker.iconAppendStr)) {
        bitmap = H5MapUtils.getIconWithString(H5EmbedMapView.getContextRef(listener.view).get(), listener.marker.iconAppendStr, listener.marker.iconAppendStrColor, bitmap);
      }
      H5EmbedMapView.addMarkerWithIcon(listener.view, listener.map, listener.options, listener.marker, bitmap);
    }
  }
}
