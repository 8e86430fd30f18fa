/*
 * Keeps per-map UI settings in step with the embedded map and animates markers on it. Each setter
 * writes a 1/0 flag into mSetting and then applies the same value to the map, and compareAndSet
 * replays only the fields of an incoming MapSetting that are not -1. Marker animations locate
 * their marker by scanning the markers from getMapScreenMarkers for a matching Marker id.
 * translateMarker blocks overlapping moves of one marker through mAnimStateCache and records each
 * finished move's destination in mAnimPositionCache, which getPositionFromAnimCache reads and
 * cleanAnimCache empties.
 */
package com.alipay.mobile.embedview;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.animation.AdapterAnimation;
import com.alipay.mobile.apmap.animation.AdapterAnimationSet;
import com.alipay.mobile.apmap.animation.AdapterScaleAnimation;
import com.alipay.mobile.apmap.animation.AdapterTranslateAnimation;
import com.alipay.mobile.apmap.model.AdapterLatLng;
import com.alipay.mobile.apmap.model.AdapterMarker;
import com.alipay.mobile.apmap.model.AdapterPolyline;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class H5EmbedMapViewHolder {
  public H5EmbedMapView mapView;
  public H5EmbedMapView.MapSetting mSetting;
  public List<AdapterPolyline> mAdapterPolylines = new ArrayList<>();
  /**
   * Maps the Marker object's id to the destination of its last completed translation; written only
   * when a translation ends.
   */
  public final Map<String, AdapterLatLng> mAnimPositionCache = new HashMap<>();
  /**
   * Ids of adapter markers with a translation running, keyed by AdapterMarker.getId(), not the
   * Marker id used above; accessed under a lock on this holder.
   */
  public final Set<String> mAnimStateCache = new HashSet<>();
  public static float SCALE_DEFAULT = 16f;

  public H5EmbedMapViewHolder(H5EmbedMapView mapView) {
    this.mapView = mapView;
    mSetting = new H5EmbedMapView.MapSetting();
  }

  /**
   * Stores the position before applying it, so if conversion or the map call throws, the error is
   * only logged and mSetting still holds a position the map never received.
   */
  private void updateLogoPosition(H5EmbedMapView.LogoPos logoPosition) {
    mSetting.logoPosition = logoPosition;
    try {
      // The centre is given in dp and converted to pixels, for example 10 dp on a screen with a
      // density of 3 gives 30 px.
      int x = DensityUtil.dip2px(mapView.getContext(), logoPosition.centerX);
      int y = DensityUtil.dip2px(mapView.getContext(), logoPosition.centerY);
      LoggerFactory.getTraceLogger().error("H5EmbedMapViewHolder", "x = " + x + " y = " + y + " logoPosition.x =" + logoPosition.centerX + " logoPosition.y" + logoPosition.centerY);
      mapView.getAMap().getUiSettings().setLogoCenter(x, y);
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error("H5EmbedMapViewHolder", Log.getStackTraceString(e));
    }
  }

  public void cleanAnimCache() {
    mAnimPositionCache.clear();
    mAnimStateCache.clear();
  }

  /**
   * For each tri-state flag, -1 means not specified, 1 turns the feature on and any other value
   * turns it off. For example, showCompass 0 calls setShowCompass(false), while showCompass -1
   * leaves the compass untouched.
   */
  public void compareAndSet(H5EmbedMapView.MapSetting settingModel) {
    if (settingModel.gestureEnable != -1) {
      setGestureEnable(settingModel.gestureEnable == 1);
    }
    if (settingModel.showCompass != -1) {
      setShowCompass(settingModel.showCompass == 1);
    }
    if (settingModel.showScale != -1) {
      setShowScale(settingModel.showScale == 1);
    }
    if (settingModel.tiltGesturesEnabled != -1) {
      setTiltGesturesEnable(settingModel.tiltGesturesEnabled == 1);
    }
    if (settingModel.showMapText != -1) {
      setShowMapText(settingModel.showMapText == 1);
    }
    if (settingModel.trafficEnabled != -1) {
      setTrafficEnable(settingModel.trafficEnabled == 1);
    }
    // A null logoPosition keeps the current logo placement.
    if (settingModel.logoPosition != null) {
      updateLogoPosition(settingModel.logoPosition);
    }
  }

  public AdapterLatLng getPositionFromAnimCache(String id) {
    return mAnimPositionCache.get(id);
  }

  /**
   * Makes a marker hop toward a point 50 dp above it and back, with a scale animation of the same
   * duration. It does nothing when marker animation is unavailable or no marker carries the id.
   */
  public void playMarkerAnimation(String id, int duration) {
    if (!AdapterUtil.isMarkerAnimAvailable()) {
      return;
    }
    AdapterMarker adapterMarker = findMarkerById(id);
    if (adapterMarker == null) {
      return;
    }
    AdapterAMap map = mapView.getAMap();
    final AdapterAnimationSet animatorSet = new AdapterAnimationSet(false);
    AdapterLatLng position = adapterMarker.getPosition();
    // The offset is applied in screen pixels and projected back to a coordinate, so the hop has
    // the same on-screen height at any zoom.
    Point point = map.getProjection().toScreenLocation(position);
    point.y -= mapView.convertDp(50);
    AdapterLatLng adapterLatLng = map.getProjection().fromScreenLocation(point);
    final AdapterTranslateAnimation translateAnimation = new AdapterTranslateAnimation(adapterLatLng);
    // Rises quickly, then falls back along a curved path
    translateAnimation.setInterpolator(new Interpolator() {
      @Override
      public float getInterpolation(float input) {
        // Traced: input 0 gives 0, input 0.5 gives the peak of 0.5, and input 1 gives 0.5 -
        // sqrt(0.5 * 0.5) = 0. The marker therefore reaches half of the 50 dp translation and ends
        // where it started.
        if (input <= 0.5) {
          return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
        } else {
          return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
        }
      }
    });
    translateAnimation.setDuration(duration);
    AdapterScaleAnimation scaleAnimation = new AdapterScaleAnimation(1.1f, 1f, 0.9f, 1f);
    scaleAnimation.setInterpolator(new AccelerateInterpolator());
    scaleAnimation.setDuration(duration);
    animatorSet.addAnimation(translateAnimation);
    animatorSet.addAnimation(scaleAnimation);
    adapterMarker.setAnimation(animatorSet);
    adapterMarker.startAnimation();
  }

  public void setGestureEnable(boolean enable) {
    // Each setter records its flag before calling the map, so mSetting reflects the request even
    // if the map call fails.
    mSetting.gestureEnable = enable ? 1 : 0;
    mapView.getAMap().getUiSettings().setAllGesturesEnabled(enable);
  }

  public void setShowCompass(boolean enable) {
    mSetting.showCompass = enable ? 1 : 0;
    mapView.getAMap().getUiSettings().setCompassEnabled(enable);
  }

  public void setShowMapText(boolean enable) {
    mSetting.showMapText = enable ? 1 : 0;
    mapView.getAMap().showMapText(enable);
  }

  public void setShowScale(boolean enable) {
    mSetting.showScale = enable ? 1 : 0;
    mapView.getAMap().getUiSettings().setScaleControlsEnabled(enable);
  }

  /**
   * Tilt and rotate gestures share this one flag.
   */
  public void setTiltGesturesEnable(boolean enable) {
    mSetting.tiltGesturesEnabled = enable ? 1 : 0;
    mapView.getAMap().getUiSettings().setTiltGesturesEnabled(enable);
    mapView.getAMap().getUiSettings().setRotateGesturesEnabled(enable);
  }

  public void setTrafficEnable(boolean enable) {
    mSetting.trafficEnabled = enable ? 1 : 0;
    mapView.getAMap().setTrafficEnabled(enable);
  }

  /**
   * Moves a marker linearly to data.destination over data.duration, then sends an animationEnd
   * event to the page through ctx. It returns silently if animation is unsupported, the marker is
   * not found, or the marker is already moving. A request made during a move is dropped, not
   * queued.
   */
  public void translateMarker(final H5EmbedMapView.TranslateMarker data, final H5BridgeContext ctx) {
    if (!AdapterUtil.isMarkerAnimAvailable()) {
      return;
    }
    final AdapterMarker adapterMarker = findMarkerById(data.markerId);
    if (adapterMarker == null) {
      return;
    }
    // This early check only avoids building a new animation; the check-and-add under the lock
    // below is what prevents two starts.
    synchronized (H5EmbedMapViewHolder.this) {
      if (mAnimStateCache.contains(adapterMarker.getId())) {
        return;
      }
    }
    final AdapterLatLng adapterLatLng  = new AdapterLatLng(data.destination.latitude, data.destination.longitude);
    AdapterTranslateAnimation animation = new AdapterTranslateAnimation(adapterLatLng);
    animation.setInterpolator(new LinearInterpolator());
    animation.setDuration(data.duration);
    // The heading changes only when the move exceeds 0.000002 degrees in latitude or longitude, so
    // a near-zero move keeps the current rotation. The angle is set as 360 minus either the
    // computed bearing or data.rotate.
    if (Math.abs(adapterLatLng.getLatitude() - adapterMarker.getPosition().getLatitude()) > 0.000002 || Math.abs(adapterLatLng.getLongitude() - adapterMarker.getPosition().getLongitude()) > 0.000002) {
      if (data.autoRotate) {
        adapterMarker.setRotateAngle(360 - H5MapUtils.calculateRotate(adapterMarker.getPosition().getLatitude(), adapterMarker.getPosition().getLongitude(), adapterLatLng.getLatitude(), adapterLatLng.getLongitude()));
      } else {
        adapterMarker.setRotateAngle(360 - data.rotate);
      }
    }
    animation.setAnimationListener(new AdapterAnimation.AdapterAnimationListener() {
      @Override
      public void onAnimationStart() {
      }

      @Override
      public void onAnimationEnd() {
        // Commits the destination as the marker's real position once the animation finishes.
        adapterMarker.setPosition(adapterLatLng);
        if (adapterMarker.getObject() instanceof H5EmbedMapView.Marker) {
          String id = ((H5EmbedMapView.Marker) adapterMarker.getObject()).id;
          // Recorded only for markers whose attached object is a Marker, keyed by its id.
          mAnimPositionCache.put(id, adapterLatLng);
        }
        synchronized (H5EmbedMapViewHolder.this) {
          // Removing the id lets the next translateMarker call for this marker run.
          mAnimStateCache.remove(adapterMarker.getId());
        }
        JSONObject res = new JSONObject();
        JSONObject resData = new JSONObject();
        resData.put("element", data.element);
        resData.put("translateMarkerId", data.translateMarkerId);
        res.put("data", resData);
        // element and translateMarkerId let the page match this end event to its request.
        ctx.sendToWeb("nbcomponent.map.animationEnd", res, null);
        LoggerFactory.getTraceLogger().info("H5EmbedMapViewHolder", new StringBuilder().append("animationEnd id:").append(data.markerId).toString());
      }
    });
    adapterMarker.setFlat(true);
    adapterMarker.setAnimation(animation);
    // The test and the add happen under one lock, so of two concurrent calls only the one that
    // adds the id starts the animation.
    synchronized (H5EmbedMapViewHolder.this) {
      if (!mAnimStateCache.contains(adapterMarker.getId())) {
        mAnimStateCache.add(adapterMarker.getId());
        adapterMarker.startAnimation();
      }
    }
  }

  /**
   * Returns the first non-null marker whose attached object is a Marker with an equal id;
   * TextUtils.equals treats two nulls as equal. Markers that getMapScreenMarkers does not return
   * cannot be found.
   */
  private AdapterMarker findMarkerById(String id) {
    for (AdapterMarker marker:mapView.getAMap().getMapScreenMarkers()) {
      if (marker == null){
        continue;
      }
      if (marker.getObject() instanceof H5EmbedMapView.Marker) {
        if (TextUtils.equals(((H5EmbedMapView.Marker) marker.getObject()).id, id)) {
          return marker;
        }
      }
    }
    return null;
  }
}
