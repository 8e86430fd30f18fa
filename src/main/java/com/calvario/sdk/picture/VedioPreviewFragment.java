/*
 * Previews one video in a fragment. A framework MediaPlayer draws into a SurfaceView, and a
 * MediaController overlay drives it through the MediaPlayerControl methods at the end of the
 * class. onCreateView builds a muted player and its listeners, then loadImage may fetch a still
 * frame for network URLs before initSurface wires up the surface and the controller. Creating the
 * surface schedules startPrepare 300 ms later on the UI thread. prepareAsync ends in
 * mOnPreparedListener, which seeks to mSeekingPosition, sizes the surface and starts looping
 * playback, and that seek's completion hides the still frame and spinner 100 ms later. Destroying
 * the surface stores the position so the next creation resumes there, and onDestroy cancels both
 * timers before releasing the player.
 */
package com.calvario.sdk.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.engine.image.load.listener.OnImageLoadListener;

import com.calvario.sdk.picture.config.PictureSelectionConfig;
import com.calvario.sdk.picture.photoview.PhotoView;
import com.calvario.sdk.picture.vedio.view.MediaController;
import com.pili.pldroid.player.IMediaController;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VedioPreviewFragment extends BaseFragment implements IMediaController.MediaPlayerControl {
    public static final String TAG = VedioPreviewFragment.class.getSimpleName();
    /**
     * Local path or URL of the video; a value starting with http also triggers the preview-frame
     * step in loadImage.
     */
    public String mVideoPath;
    public PictureSelectionConfig config;
    /**
     * Playback position in milliseconds that mOnPreparedListener seeks to. Zero plays from the
     * start. It is refreshed when the surface is destroyed during playback or when an activity
     * result carries SEEK_POSITION.
     */
    public int mSeekingPosition = 0;

    public SurfaceView mSurfaceView;
    public SurfaceHolder mSurfaceHolder;
    public View rootView;
    public MediaPlayer mMediaPlayer;
    public int mPreviousOrientation;
    public MediaController mMediaController;

    /**
     * mTimer with timerTask delays preparation, and hideTimer with hideTimerTask delays hiding the
     * preview. Each pair is replaced when rescheduled and cleared by cancelTimerTask.
     */
    public Timer mTimer;
    public Timer hideTimer;
    public TimerTask hideTimerTask;
    public TimerTask timerTask ;
    
    /**
     * 监听播放器信息事件
     */
    public MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning true marks every info event as handled; nothing else reacts to them.
            return true;
        }
    };

    /**
     * 播放器出错时重新初始化并播放
     */
    public MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int errorCode, int extra) {
            Log.e(TAG, "Error happened, errorCode = " + extra);
            // An I/O failure is left unhandled by returning false, which makes MediaPlayer call
            // the completion listener. Any other error rebuilds the source in place.
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                //网络异常
                Log.e(TAG, "IO Error!");
                return false;
            }
            try {
                mMediaPlayer.setDisplay(mSurfaceHolder);
                // Retried only when a path is set and the player is not playing. reset() returns
                // the player to the idle state, the only state in which setDataSource is accepted.
                if (!"".equals(mVideoPath) && !mMediaPlayer.isPlaying()) {
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.setDataSource(mVideoPath);
                        // Seeking, resizing and starting follow in mOnPreparedListener.
                        mMediaPlayer.prepareAsync();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not called.
            return true;
        }
    };

    /**
     * 监听播放器完成事件
     */
    public MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer p1) {
        }
    };

    /**
     * 监听播放器缓冲事件
     */
    public MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * 监听视频大小变化事件
     */
    public MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer p1, int p2, int p3) {
        }
    };

    /**
     * 监听拖动完成事件, 隐藏预览图和加载框
     */
    public MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer arg0) {
            // Seeks issued by onPrepared and by the controller both end here, so the still frame
            // and spinner disappear shortly after playback is positioned.
            startHideTimer();
        }
    };

    /**
     * 监听播放器准备完成事件
     */
    public MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs only once prepareAsync has finished, because seeking or starting earlier is an
            // illegal state. The seek lands on the saved position, and its completion triggers
            // startHideTimer.
            mMediaPlayer.seekTo(mSeekingPosition);

            // resize the display window to fit the screen
            makeUpVideoPlayingSize();

            mMediaPlayer.start();
        }
    };

    /**
     * check true silences both channels and false restores full volume; the player starts muted
     * from initView.
     */
    public MediaController.VolumeListener mOnVolumeListener = new MediaController.VolumeListener() {
        @Override
        public void onChange(boolean check) {
            if (mMediaPlayer != null) {
                if (check) {
                    mMediaPlayer.setVolume(0,0);
                } else {
                    mMediaPlayer.setVolume(1,1);
                }
            }
        }
    };

    public MediaController.ScreenListener mOnScreenListener = new MediaController.ScreenListener() {
        @Override
        public void onChange(boolean check) {
        }
    };

    /**
     * Used when the system recreates the fragment; the path then comes from the saved state in
     * onCreateView.
     */
    public VedioPreviewFragment() {
        config = PictureSelectionConfig.getInstance();
    }

    public VedioPreviewFragment(String videoUrl) {
        mVideoPath = videoUrl;
        config = PictureSelectionConfig.getInstance();
    }

    /**
     * Requires mMediaPlayer to exist already, since surfaceCreated hands it the holder. Called
     * once from loadImage, possibly inside the image engine callback.
     */
    private void initSurface(View view) {
        mSurfaceView = view.findViewById(R.id.video_view);
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the controller overlay.
                if (!mMediaController.isShowing()) {
                    mMediaController.show(0);
                } else {
                    mMediaController.hide();
                }
            }
        });
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is attached here because the holder's surface is only valid from
                // this point. Preparation is then deferred 300 ms through delayPrepare.
                mMediaPlayer.setDisplay(mSurfaceHolder);
                delayPrepare();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Saving the position before stop lets the next surfaceCreated prepare again, and
                // onPrepared then resumes at the same point. A paused player keeps whatever
                // position was stored earlier.
                if (mMediaPlayer.isPlaying()) {
                    mSeekingPosition = mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.stop();
                }
            }
        });

        // The controller anchors to the surface and calls back into this fragment's
        // MediaPlayerControl methods.
        mMediaController = new MediaController(getAttachActivity());
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(mSurfaceView);
        mMediaController.setFullScreen(false);
        mMediaController.setVolumeListener(mOnVolumeListener);
        mMediaController.setScreenListener(mOnScreenListener);
    }

    public PhotoView imageView;
    public ProgressBar loadingView;
    private void initView(View view) {
        // Releasing any earlier player before replacing it keeps a single native player per
        // fragment when the view is recreated.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        if (mMediaPlayer != null) {
            // All listeners are registered before loadImage can lead to preparation, so prepare,
            // seek and error events are never missed.
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);

            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);

            // Playback starts muted; the controller's volume toggle can unmute it.
            mMediaPlayer.setVolume(0,0);

            imageView = view.findViewById(R.id.image_preview);
            loadingView = view.findViewById(R.id.pb_loading_view);
            loadImage();
        } else {
            Log.e(TAG, "creating MediaPlayer instance failed, exit.");
        }
    }

    /**
     * 网络视频先加载首帧预览图，加载完成后再初始化播放界面
     */
    private void loadImage() {
        // A network URL first gets a snapshot query appended so the image engine shows a still
        // frame. The surface is set up once that load completes or fails, or at once if no engine
        // is configured.
        if (!TextUtils.isEmpty(mVideoPath) && mVideoPath.startsWith("http")) {
            // Without an image engine no still frame can be loaded, so the surface is set up
            // straight away.
            if (config == null || PictureSelectionConfig.imageEngine == null) {
                initSurface(rootView);
                return;
            }
            // The separator depends on whether the URL already has parameters: a URL ending in
            // v.mp4 gets ?, and one ending in v.mp4?token=1 gets &.
            String myString = (mVideoPath.contains("?") ? "&" : "?") + "x-oss-process=video/snapshot,t_0,f_png,w_50,h_0,m_fast,ar_auto";
            StringBuilder newString = new StringBuilder(50);
            newString.append(mVideoPath).append(myString);
            // Both completion and failure go on to initSurface, so playback never depends on the
            // preview image loading.
            PictureSelectionConfig.imageEngine.loadImage(getAttachActivity(), newString.toString(), imageView, null, new OnImageLoadListener() {
                @Override
                public void onLoadComplete() {
                    initSurface(rootView);
                }

                @Override
                public void onLoadFailed() {
                    initSurface(rootView);
                }
            });
        } else {
            initSurface(rootView);
        }
    }

    /**
     * Cancels the Timer threads as well as their tasks and nulls all four fields, so the next
     * schedule creates fresh ones.
     */
    private void cancelTimerTask() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != hideTimer) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (null != hideTimerTask) {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, by comparing
     * height-to-width ratios. For a 1080x1920 screen and a 1920x1080 video, 1920/1080 ≈ 1.78
     * exceeds 1080/1920 = 0.5625. The width is therefore 1080 and the height is 1080/1920*1080 =
     * 607 after truncation. A video taller in ratio than the screen fills the height instead.
     */
    private void makeUpVideoPlayingSize() {
        // resize the display window to fit the screen
        WindowManager wm = (WindowManager) getAttachActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        float x = sh, y = sw;
        int vw = mMediaPlayer.getVideoWidth();
        int vh = mMediaPlayer.getVideoHeight();
        float vw1 = vw, vh1 = vh;
        int width, height;
        if (x / y > vh1 / vw1) {
            width = sw;
            height = (int) (y / vw1 * vh1);
        } else {
            width = (int) (x / vh1 * vw1);
            height = sh;
        }
        mSurfaceHolder.setFixedSize(width, height);

        if (mMediaPlayer != null) {
            // Half the screen height minus half the video height is the gap below a centred video,
            // and the controller's bottom padding is set to it. In the example above this is 960 -
            // 303 = 657.
            int bottomPadding = sh/2-height/2;
            mMediaController.setPadding(0,0,0,bottomPadding);
        }
    }

    /**
     * Timer runs tasks on a background thread, so the prepare call is posted to the UI thread and
     * skipped once the fragment has no activity. Each call cancels the previous timer first.
     */
    private void delayPrepare() {
        timerTask = new TimerTask() {
            public void run() {
                if (getAttachActivity() == null) return;
                getAttachActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        startPrepare();
                    }
                });
            }
        };

        if (null != mTimer) mTimer.cancel();
        mTimer = new Timer();
        if (null != timerTask) mTimer.schedule(timerTask, 300);
    }

    /**
     * prepareAsync() returns at once, so network sources do not block the UI thread. Seeking,
     * resizing and starting happen in mOnPreparedListener, so a source that cannot be opened or
     * prepared is never started.
     */
    private void startPrepare() {
        // A blank path skips preparation, and a player that is already playing is left alone.
        if (!"".equals(mVideoPath) && !mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.prepareAsync();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uses the same background-timer pattern as delayPrepare, with a 100 ms delay, and hides both
     * views only while an activity is attached.
     */
    private void startHideTimer() {
        hideTimerTask = new TimerTask() {
            public void run() {
                if (getAttachActivity() == null) return;
                getAttachActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        if (null != hideTimer) hideTimer.cancel();
        hideTimer = new Timer();
        if (null != hideTimerTask) hideTimer.schedule(hideTimerTask, 100);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hd_vedio_preview, null);
        // A path passed to the constructor takes precedence; the saved value is used only after
        // recreation through the no-arg constructor.
        if (mVideoPath == null && savedInstanceState != null) {
            mVideoPath = savedInstanceState.getString("video_path");
        }
        // rootView must be assigned before initView, because loadImage passes rootView, not the
        // view argument, to initSurface.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_path", mVideoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data replaces the saved position. In every case a player
        // that is not playing is moved to mSeekingPosition and started.
        if (Activity.RESULT_OK == resultCode && null != data) {
            mSeekingPosition = data.getIntExtra("SEEK_POSITION", 0);
        }
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(mSeekingPosition);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled first so no delayed prepare or hide task runs against the released
        // player.
        cancelTimerTask();
        if (mMediaController != null) {
            if (mMediaController.isShowing()) mMediaController.hide();
            mMediaController = null;
        }
        // stop() throws on a player that is still preparing or was never prepared.
        if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    @Override
    public void start() {
        // Each MediaPlayerControl method below forwards directly to mMediaPlayer for the
        // controller.
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress is not tracked, so the controller always sees 0.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        // The controller works in long milliseconds while MediaPlayer takes an int, hence the
        // narrowing cast.
        mMediaPlayer.seekTo((int) pos);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking in both directions are always allowed.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
