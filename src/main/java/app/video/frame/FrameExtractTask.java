/*
 * Pulls one video frame per second from a media file on a background thread and passes each to a
 * listener on the main thread as a bitmap. onProgressUpdate forwards frames only while the
 * activity, held weakly so the task does not keep it alive, is still running; a final frame
 * without data reaches the listener as onEmpty.
 */
package app.video.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import java.lang.ref.WeakReference;

public class FrameExtractTask extends AsyncTask<Void, PLVideoFrame, Void> {
    public final WeakReference<Activity> activityRef;
    public PLMediaFile media;
    public int frameStep;
    public int width;
    public int height;
    public FrameListener listener;

    public int frameIndex;

    public FrameExtractTask(
            Activity activity,
            PLMediaFile media,
            int frameStep,
            int width,
            int height,
            FrameListener listener
    ) {
        this.activityRef = new WeakReference<>(activity);
        this.media = media;
        this.frameStep = frameStep;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Whole seconds, truncated: a 3500 ms video gives 3, so indexes 0 to 3 are requested.
        int duration = (int)(media.getDurationMs() / 1000.0);
        while (!isCancelled() && frameIndex < duration + 1) {
            // Reduces to frameIndex * 1000 ms, giving 0, 1000, 2000 and 3000 in that example;
            // under one second the division is 0/0, and the long cast turns NaN into 0, so one
            // frame at time 0 is taken.
            long time = (long) (duration * 1000 * (frameIndex++ * 1e0f / duration));
            PLVideoFrame frame = media.getVideoFrameByTime(time, true, width, height);
            publishProgress(frame);
        }
        // A frame without data tells the listener that extraction has ended
        PLVideoFrame emptyFrame = new PLVideoFrame();
        publishProgress(emptyFrame);
        // Cancellation also reaches this point, so the end marker is sent either way and the
        // counter restarts from zero.
        frameIndex = 0;
        return null;
    }

    @Override
    public void onProgressUpdate(PLVideoFrame... values) {
        super.onProgressUpdate(values);
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PLVideoFrame frame = values[0];
            // A null frame from the media file is also reported through onEmpty, so the listener
            // may see it before the end marker.
            if (frame == null || frame.getData() == null) {
                if (listener != null) {
                    listener.onEmpty();
                }
            } else {
                if (listener != null) {
                    listener.onFrame(values[0].toBitmap());
                }
            }
        }
    }

    public interface FrameListener {

        void onEmpty();

        void onFrame(Bitmap bitmap);
    }
}
