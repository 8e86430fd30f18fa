/*
 * Decodes a fetched image response into a bitmap on the main thread and adds the listener's ground
 * overlay to its map with that bitmap as the image. A null response adds nothing.
 */
package com.alipay.mobile.embedview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

import com.alipay.mobile.apmap.model.AdapterBitmapDescriptorFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class GroundOverlayImageTask implements Runnable {

  public final GroundOverlayResponseListener listener;
  public final WebResourceResponse response;

  public GroundOverlayImageTask(GroundOverlayResponseListener listener, WebResourceResponse response) {
    this.listener = listener;
    this.response = response;
  }

  @Override
  public void run() {
    if(response != null) {
      InputStream data = response.getData();
      Bitmap bitmap;
      try {
        bitmap = BitmapFactory.decodeStream(data);
      } finally {
        if(data != null) {
          try {
            data.close();
          } catch (IOException ignored) {
          }
        }
      }
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "set ground overlay image");
      // If decoding yields no bitmap, the options keep whatever image they already had, but the
      // overlay is still added.
      if(bitmap != null) {
        listener.options.image(AdapterBitmapDescriptorFactory.fromBitmap(bitmap));
      }
      listener.map.addGroundOverlay(listener.options);
    }
  }
}
