/*
 * Feeds camera preview frames to a weakly held listener, an event bus or both, after an optional
 * one-time check that rejects a uniform frame. setupCallbackBuffers sizes and queues three buffers
 * and registers this object, then onPreviewFrame checks, dispatches and re-queues each buffer.
 * Every dispatch reuses one five-slot argument array (width, height, data, rotation, mirrored),
 * which the next frame overwrites. Listener delivery relies on the Bundle that setup creates.
 */
package app.camera.preview;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoDeviceWrapper;
import com.alipay.mobile.beehive.eventbus.EventBusManager;

import app.media.RecordingListener;

import java.lang.ref.WeakReference;

public class PreviewFrameCallback implements Camera.PreviewCallback {
    public static final String YUV_FRAME_EVENT = "xmedia_yuvframe";

    public static final String TAG = "BasePreviewCallback";
    public byte[] frameBuffer;
    public int bufferSize;
    public WeakReference<RecordingListener> listenerRef;
    public int previewWidth;
    public int previewHeight;
    public int frameCount;
    public int previewFormat = ImageFormat.NV21;
    public boolean stopped = false;
    public boolean eventBusEnabled = false;
    public boolean listenerEnabled = false;
    public Bundle extras = null;
    public int rotation = 0;
    public boolean mirrored = true;
    public Object[] eventArgs;
    public boolean checked;
    public long lastSetupMillis;

    /**
     * Returns with nothing changed on a null camera. For example, 640x480 NV21 at 12 bits per
     * pixel gives 307200 * 12 / 8 = 460800 bytes per buffer.
     */
    public void setupCallbackBuffers(Camera camera, int previewWidth, int previewHeight) {
        if (camera == null) {
            return;
        }
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        int sz = previewWidth * previewHeight;
        int bitsPerPixel = ImageFormat.getBitsPerPixel(previewFormat);
        bufferSize = sz * bitsPerPixel / 8;
        frameBuffer = new byte[bufferSize];
        try {
            // Three buffers are queued so the camera has spares while one is being dispatched.
            // Exceptions here are only logged, and the sizes set above stay in place.
            int n = 3;
            while (n-- > 0) {
                byte[] callbackBuffer = new byte[bufferSize];
                camera.addCallbackBuffer(callbackBuffer);
            }
            camera.setPreviewCallbackWithBuffer(this);
        } catch (Exception e) {
            Logger.D(TAG, "setCallbackBuffer exp=" + e.getMessage());
        }
        if (extras == null) {
            extras = new Bundle();
        }
        Logger.D(TAG, "setCallbackBuffer preW=" + this.previewWidth + " ;preH=" + this.previewHeight);
        // isUsable measures its 100 ms delay from this time.
        lastSetupMillis = System.currentTimeMillis();
    }

    /**
     * Returns early when neither output is enabled. The enable setters allocate eventArgs, so the
     * array is non-null whenever this method proceeds.
     */
    public void dispatchFrame(byte[] data, Camera camera) {
        if (!eventBusEnabled && !listenerEnabled) {
            return;
        }
        long before = System.currentTimeMillis();
        eventArgs[0] = previewWidth;
        eventArgs[1] = previewHeight;
        eventArgs[2] = data;
        eventArgs[3] = getRotation();
        eventArgs[4] = mirrored;
        if (listenerEnabled) {
            notifyListener(eventArgs);
        }
        if (eventBusEnabled) {
            EventBusManager.getInstance().post(eventArgs, YUV_FRAME_EVENT);
        }

        // Logs the dispatch time on the first frame and on every 30th frame after it.
        if (frameCount++ % 30 == 0) {
            Logger.I(TAG, "onCallBackFrame data took " + (System.currentTimeMillis() - before) + "ms");
        }
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cameras) {
        // A stopped callback does not hand its buffer back, so the camera's buffer queue is not
        // refilled.
        if (stopped) {
            return;
        }
        if (!isUsable(data)) {
            return;
        }
        dispatchFrame(data, cameras);
        // Re-queuing after dispatch keeps frames arriving under setPreviewCallbackWithBuffer.
        recycleBuffer(data, cameras);
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public RecordingListener getListener() {
        return (listenerRef != null) ? listenerRef.get() : null;
    }

    public void recycleBuffer(byte[] data, Camera camera) {
        // A buffer of any other length, for example one left over from a different preview size,
        // is replaced with a fresh buffer of the current size.
        if (data.length == bufferSize) {
            camera.addCallbackBuffer(data);
        } else {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
    }

    public void setListenerEnabled(boolean listenerEnabled) {
        this.listenerEnabled = listenerEnabled;
        if (listenerEnabled && eventArgs == null) {
            eventArgs = new Object[5];
        }
    }

    public void setEventBusEnabled(boolean eventBusEnabled) {
        this.eventBusEnabled = eventBusEnabled;
        if (eventBusEnabled && eventArgs == null) {
            eventArgs = new Object[5];
        }
    }

    public void setListener(RecordingListener listener) {
        // The listener is held weakly, so it can be collected; getListener then yields null, which
        // notifyListener skips.
        listenerRef = new WeakReference<RecordingListener>(listener);
    }

    /**
     * Passes the frame arguments to the registered listener, if it is still alive.
     */
    private void notifyListener(Object eventArgs) {
        SightCameraView.ICameraFrameListener listener = getListener();
        if (listener != null) {
            // extras is created only in setupCallbackBuffers, so this needs setup to have run
            // first. It is cleared and refilled on each frame.
            extras.clear();
            extras.putString("EventName", YUV_FRAME_EVENT);
            listener.onFrameData(eventArgs, 2, extras);
        }
    }

    public boolean isUsable(byte[] data) {
        // Checked once, on the first frame more than 100 ms after setup:
        // a frame whose sampled bytes are all equal is rejected.
        if (System.currentTimeMillis() - lastSetupMillis > 100) {
            // checked is set only when the permission check passes, so a failing check lets later
            // frames try again.
            if (!checked && VideoDeviceWrapper.dynPermissionCheck()) {
                checked = true;
                if (data != null && data.length > 1) {
                    int value = data[0];
                    boolean isSame = false;
                    // Samples every 50th byte from index 1 up to min(10000, length - 1) and stops
                    // at the first sample that differs from the one before it. A 460800-byte frame
                    // gets up to 200 samples. A 2-byte array never enters the loop, so isSame
                    // stays false and the frame is accepted.
                    for (int i = 1, len = Math.min(10000, data.length - 1); i < len; i += 50) {
                        if (value == data[i]) {
                            isSame = true;
                        } else {
                            isSame = false;
                        }
                        value = data[i];
                        if (!isSame) {
                            break;
                        }
                    }
                    return !isSame;
                }
            }
        }
        return true;
    }
}
