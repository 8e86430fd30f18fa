/*
 * A Weex component that plays video with ExoPlayer inside an inflated AspectRatioFrameLayout, with
 * a poster image laid over it. initComponentHostView builds the views and the player and then
 * attaches the analytics listener. Each prop setter stores its value and calls setPlayer to push
 * it to the player; src and the preview props also rebuild and prepare the media source through
 * setSource whenever autoplay or preload is on. The listener turns player state into JS events,
 * poster hiding, screen-on flags and a self-rescheduling progress tick on progressHandler. destroy
 * unregisters the cache listener, releases the player and drops pending ticks.
 */
package com.calvario.client.weex.extend.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.calvario.client.R;
import com.calvario.client.model.VideoParams;
import com.calvario.client.view.player.HDCacheManager;
import com.calvario.client.view.player.HDDefaultLoadControl;
import com.calvario.client.view.player.HDVideoTouchListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.util.HashMap;

/**
 * Implements CacheListener so buildMediaSource can register this component with the caching proxy
 * under the current src; destroy unregisters it with the same src.
 */
public class HdVideoView extends WXComponent<FrameLayout> implements View.OnClickListener, CacheListener {
    public Context context;
    public ImageView imageView;
    public boolean autoplay;
    public boolean controls;
    public boolean listenProgress;
    public boolean loop;
    public boolean muted;
    public String playMode;
    public boolean preload;
    public int previewEndTime;
    public int previewStartTime;
    public String resizeMode;
    public String src;
    public String poster;
    public float volume = 1;
    public String fullscreenOrientation;
    public PlayerControlView playerControlView;
    public PlayerView playerView;
    public AspectRatioFrameLayout layout;
    public AnalyticsListener analyticsListener;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public boolean isVideoPlaying;
    /**
     * True only while this component holds FLAG_KEEP_SCREEN_ON on the window, so setOnLight clears
     * just the flag it added.
     */
    public boolean isLight;
    public boolean isShowStatusBar = true;
    /**
     * Milliseconds between progress ticks; setProgressInterval keeps it at 250 or more, and the
     * handler rounds it to a long delay.
     */
    public float mProgressUpdateInterval = 1000;
    public boolean posterLoadSuccess;
    public boolean fullscreen;
    /**
     * Position that videoPlay seeks to before playing, reset to 0 at the end of the media.
     */
    public long currentPosition;
    /**
     * The what code used for every message on progressHandler.
     */
    public static final int SHOW_PROGRESS = 1;
    public boolean keepLight;
    /**
     * Last poster visibility requested through showPoster, which returns early when asked for the
     * same value again; starts false.
     */
    public boolean posterShow;
    public SurfaceView surfaceView;

    public HdVideoView(WXSDKInstance instance, WXVContainer container, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, container, lazy, basicComponentData);

    }

    /**
     * context is stored first because initPlayer builds every player part from it, and the player
     * must exist before addListener, which returns early on a null player.
     */
    @Override
    public FrameLayout initComponentHostView(@NonNull Context context) {
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the returned layout is sized by the Weex host that takes it.
        layout = (AspectRatioFrameLayout) mInflater.inflate(R.layout.weex_video_player, null);
        playerView = layout.findViewById(R.id.video_view);
        imageView = layout.findViewById(R.id.image_view);
        imageView.setOnClickListener(this);
        // The touch listener receives the whole component rather than just the view.
        playerView.setOnTouchListener(new HDVideoTouchListener(this));
        initPlayer();
        addListener();
        return layout;
    }

    @Override
    public void destroy() {
        // Unregisters under the current src, matching the registration made in buildMediaSource.
        if (HDCacheManager.getInstance().getProxy() != null) {
            HDCacheManager.getInstance().getProxy().unregisterCacheListener(this, src);
        }
        if (player != null) {
            if (analyticsListener != null) {
                player.removeAnalyticsListener(analyticsListener);
            }
            // After release the field is nulled, so every later setter, JS method and pending tick
            // sees no player and does nothing.
            player.release();
            player = null;
        }
        clearProgressMessageHandler();
        super.destroy();
    }

    /**
     * Builds the player from explicit parts, with HDDefaultLoadControl deciding buffering, then
     * wires up the video output and both control views.
     */
    private void initPlayer() {
        LoadControl loadControl = new HDDefaultLoadControl();
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context),
                new DefaultTrackSelector(context),
                new DefaultMediaSourceFactory(context),
                loadControl,
                DefaultBandwidthMeter.getSingletonInstance(context),
                new AnalyticsCollector(Clock.DEFAULT)).build();

        ViewGroup.LayoutParams lp  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The SurfaceView gets a translucent pixel format and on-top z-order before it is handed
        // to the player; setVideoSurface(null) clears any earlier output first.
        surfaceView  = new SurfaceView(context);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setLayoutParams(lp);
        player.setVideoSurface(null);
        player.setVideoSurfaceView(surfaceView);
        playerView.setPlayer(player);
        // A separate PlayerControlView bound to the same player; setPlayer toggles the PlayerView
        // controller only while this field is non-null.
        playerControlView = new PlayerControlView(context);
        playerControlView.setPlayer(player);
    }

    /**
     * Same pattern as the other playback props: store, push settings, then load the source if
     * playback should start or buffer early. Because setSource rebuilds and prepares every time,
     * with preload on, setting src and then previewEndTime prepares the source twice.
     */
    @WXComponentProp(name = "autoplay")
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        setPlayer();
        if (autoplay || preload) {
            setSource();
        }
    }

    @WXComponentProp(name = "controls")
    public void setControls(boolean controls) {
        this.controls = controls;
        setPlayer();
    }

    /**
     * Only gates the onProgress event; the tick chain keeps running either way.
     */
    @WXComponentProp(name = "listenProgress")
    public void setListenProgress(boolean listenProgress) {
        this.listenProgress = listenProgress;
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        this.loop = loop;
        setPlayer();
    }

    @WXComponentProp(name = "muted")
    public void setMuted(boolean muted) {
        this.muted = muted;
        setPlayer();
    }

    /**
     * Changes whether buildMediaSource clips the stream, so the source is rebuilt when autoplay or
     * preload is on.
     */
    @WXComponentProp(name = "playMode")
    public void setPlayMode(String playMode) {
        this.playMode = playMode;
        setPlayer();
        if (autoplay || preload) {
            setSource();
        }
    }

    @WXComponentProp(name = "preload")
    public void setPreload(boolean preload) {
        this.preload = preload;
        setPlayer();
        if (autoplay || preload) {
            setSource();
        }
    }

    /**
     * Only used in preview play mode, where it is multiplied by 1000 and passed to
     * ClippingMediaSource together with previewStartTime.
     */
    @WXComponentProp(name = "previewEndTime")
    public void setPreviewEndTime(int previewEndTime) {
        this.previewEndTime = previewEndTime;
        setPlayer();
        if (autoplay || preload) {
            setSource();
        }
    }

    @WXComponentProp(name = "previewStartTime")
    public void setPreviewStartTime(int previewStartTime) {
        this.previewStartTime = previewStartTime;
        setPlayer();
        if (autoplay || preload) {
            setSource();
        }
    }

    /**
     * Maps contain, cover and stretch to player resize modes and matching poster scale types;
     * default, null or any other value falls back to fit and center. If the PlayerView is not yet
     * built, the value is stored but not applied here.
     */
    @WXComponentProp(name = "resizeMode")
    public void setResizeMode(String resizeMode) {
        this.resizeMode = resizeMode;
        if (playerView == null) {
            return;
        }
        if (TextUtils.equals(resizeMode, HdVideoView.ResizeMode.CONTAIN)) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
        } else if (TextUtils.equals(resizeMode, HdVideoView.ResizeMode.COVER)) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else if (TextUtils.equals(resizeMode, HdVideoView.ResizeMode.STRETCH)) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        this.src = src;
        setPlayer();
        if (autoplay || preload) {
            setSource();
        }
    }

    /**
     * Glide loads the poster asynchronously into the overlay; it is shown only while no video is
     * playing, and an empty poster or missing image view hides it.
     */
    @WXComponentProp(name = "poster")
    public void setPoster(String poster) {
        this.poster = poster;
        if (imageView != null && !TextUtils.isEmpty(poster)) {
            Glide.with(context).load(poster).into(imageView);
            if (!isVideoPlaying) {
                showPoster(true);
            }
        } else {
            showPoster(false);
        }
    }

    @WXComponentProp(name = "volume")
    public void setVolume(float volume) {
        this.volume = volume;
        setPlayer();
    }

    /**
     * Applies a 250 floor: 100 becomes 250, while 500 stays 500.
     */
    @WXComponentProp(name = "progressInterval")
    public void setProgressInterval(int progressInterval) {
        if (progressInterval < 250) {
            mProgressUpdateInterval = 250;
        } else {
            mProgressUpdateInterval = progressInterval;
        }
    }


    @WXComponentProp(name = "fullscreenOrientation")
    public void setFullscreenOrientation(String fullscreenOrientation) {
        this.fullscreenOrientation = fullscreenOrientation;
        setPlayer();
    }

    /**
     * Only stored; no shown code reads it.
     */
    @WXComponentProp(name = "fullscreen")
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @WXComponentProp(name = "keepLight")
    public void setKeepLight(boolean keepLight) {
        this.keepLight = keepLight;
        setPlayer();
    }

    /**
     * Pushes every stored playback prop onto the player. Because play-when-ready is set from
     * autoplay on every call, any prop that calls this while autoplay is false also leaves the
     * player not set to play.
     */
    private void setPlayer() {
        if (player == null) {
            return;
        }
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(autoplay);
        // Muted plays at 0; otherwise the volume prop (or setVideoVolume) applies, full volume by
        // default.
        player.setVolume(muted ? 0 : volume);
        if (playerControlView != null) {
            // Controller visibility is set on the PlayerView, not on the separate
            // PlayerControlView.
            playerView.setUseController(controls);
        }
    }

    /**
     * Replies with the position in milliseconds, or with an empty object when there is no player;
     * the callback is invoked in both cases.
     */
    @JSMethod
    public void getCurrentTime(JSCallback callback) {
        JSONObject result = new JSONObject();
        if (player != null) {
            result.put("currentTime", player.getCurrentPosition());
        }
        callback.invoke(result);
    }

    @JSMethod
    public void getBufferedPosition(JSCallback callback) {
        JSONObject result = new JSONObject();
        if (player != null) {
            // The buffered position is sent under the key "currentTime", next to the buffered
            // percentage.
            result.put("currentTime", player.getBufferedPosition());
            result.put("percentage", player.getBufferedPercentage());
        }
        callback.invoke(result);
    }

    /**
     * Params are converted to VideoParams by a fastjson round trip, and their time value goes
     * straight to seekTo.
     */
    @JSMethod
    public void setCurrentTime(HashMap<String, Object> params) {
        if (player != null) {
            if (params != null) {
                VideoParams videoParams = JSON.parseObject(JSON.toJSONString(params), VideoParams.class);
                player.seekTo(videoParams.time);
            }
        }
    }

    @JSMethod
    public void setVideoVolume(HashMap<String, Object> params) {
        if (player != null) {
            if (params != null) {
                // The volume is kept, so setPlayer applies it again unless muted.
                VideoParams videoParams = JSON.parseObject(JSON.toJSONString(params), VideoParams.class);
                volume = videoParams.volume;
                player.setVolume(volume);
            }
        }
    }



    /**
     * The orientation string is read from VideoParams; setFull ignores unknown values.
     */
    @JSMethod
    public void setOrientation(HashMap<String, Object> params) {
        if (params != null) {
            VideoParams videoParams = JSON.parseObject(JSON.toJSONString(params), VideoParams.class);
            setFull(videoParams.orientation);
        }
    }

    /**
     * Asks the Weex instance to recompute the device display and lay out the page again, for
     * example after an orientation change.
     */
    @JSMethod
    public void resetLayout() {
        getInstance().resetDeviceDisplayOfPage();
        getInstance().reloadPageLayout();
    }

    @JSMethod
    public void showStatusBar() {
        setStatusBar(true);
    }

    @JSMethod
    public void hideStatusBar() {
        setStatusBar(false);
    }

    /**
     * FLAG_FULLSCREEN hides the status bar; the page context is cast to Activity to reach its
     * window.
     */
    private void setStatusBar(boolean show) {
        Window window = ((Activity) getInstance().getContext()).getWindow();
        // isShowStatusBar records the last request (starting true, as a page opens with the status
        // bar shown), so repeated calls with the same value do not touch the window flags again.
        if (show && !isShowStatusBar) {
            isShowStatusBar = true;
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (!show && isShowStatusBar) {
            isShowStatusBar = false;
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Each branch needs an Activity context; a non-Activity context, null or an unknown value
     * leaves the orientation unchanged.
     */
    private void setFull(String oritation) {
        Context context = getInstance().getContext();
        if (TextUtils.equals(oritation, HdVideoView.Orientation.PORTRAIT) && context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(oritation, HdVideoView.Orientation.LANDSCAPE) && context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(oritation, HdVideoView.Orientation.DEFAULT) && context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Does nothing while already playing; builds the source on demand when neither autoplay nor
     * preload loaded it.
     */
    @JSMethod
    public void play() {
        if (player != null && !isVideoPlaying) {
            if (mediaSource == null) {
                setSource();
            }
            videoPlay();
        }
    }

    @JSMethod
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * The mediaSource field stays set after stop, so a later play does not call setSource again.
     */
    @JSMethod
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Tapping the poster starts playback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view: {
                if (player != null) {
                    videoPlay();
                }
            }
        }
    }

    /**
     * Seeks to the current position, or to 0 once the end is reached: with duration 60000 and
     * position 60000 it seeks to 0, while at 12000 it stays at 12000. While the duration is
     * unknown ExoPlayer reports C.TIME_UNSET, which is negative, so the seek also goes to 0.
     */
    private void videoPlay() {
        if (player != null) {
            if (mediaSource == null) {
                setSource();
            }
            currentPosition = player.getCurrentPosition();
            if (currentPosition >= player.getDuration()) {
                currentPosition = 0;
            }
            player.seekTo(currentPosition);
            player.play();
            showPoster(false);
        }
    }

    private void addListener() {
        if (player == null) {
            return;
        }
        // Translates player callbacks into component events and keeps isVideoPlaying, the poster,
        // the screen-on flag and the progress ticks in step.
        analyticsListener = new AnalyticsListener() {
            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                // Buffering maps to onWaiting and ended maps to onEnd, while ready starts the
                // progress tick chain.
                if (state == Player.STATE_BUFFERING) {
                    fireEvent(HdVideoView.Event.ON_WAITING);
                } else if (state == Player.STATE_ENDED){
                    fireEvent(HdVideoView.Event.ON_END);
                } else if (state == Player.STATE_READY) {
                    startProgressHandler();
                }
            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                // onPlay needs both play-when-ready and READY; onPause fires on any change seen
                // while play-when-ready is false, so a state change while paused reports onPause
                // again.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    fireEvent(HdVideoView.Event.ON_PLAY);
                } else if (!playWhenReady){
                    fireEvent(HdVideoView.Event.ON_PAUSE);
                }
            }

            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                fireEvent(HdVideoView.Event.ON_ERROR);
            }

            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                // isVideoPlaying is what play() and setPoster check before acting.
                isVideoPlaying = isPlaying;
                setOnLight(isPlaying);
                if (isPlaying) {
                    showPoster(false);
                    // A resume leaves the state READY, so the progress ticks restart here.
                    startProgressHandler();
                }
            }
        };
        player.addAnalyticsListener(analyticsListener);
    }

    // Reports progress and reschedules itself while the player is ready and playing.
    public final  Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null &&
                                    player.getPlaybackState() == Player.STATE_READY &&
                                    player.getPlayWhenReady()) {
                                long position = player.getCurrentPosition();
                                // Derives buffered milliseconds from the percentage: 40 percent of
                                // a 120000 ms duration gives 48000.
                                long bufferedDuration = player.getBufferedPercentage() * player.getDuration() / 100;
                                if (listenProgress) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("currentTime", position);
                                    params.put("bufferedDuration", bufferedDuration);
                                    params.put("duration", player.getDuration());
                                    fireEvent(HdVideoView.Event.ON_PROGRESS, params);
                                }
                                // Each tick schedules the next only while the player is ready and
                                // set to play, so pausing, buffering or ending breaks the chain
                                // until the next STATE_READY or resume starts it again; a tick
                                // still pending is dropped first, so only one chain runs.
                                removeMessages(SHOW_PROGRESS);
                                Message next = obtainMessage(SHOW_PROGRESS);
                                long delay = Math.round(mProgressUpdateInterval);
                                sendMessageDelayed(next, delay);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Sends an immediate tick; READY and resume both call this, and the removeMessages in the tick
     * keeps a single chain.
     */
    private void startProgressHandler() {
        progressHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Drops any pending tick, so none runs after destroy.
     */
    private void clearProgressMessageHandler() {
        progressHandler.removeMessages(SHOW_PROGRESS);
    }

    /**
     * Adds the keep-screen-on flag when keepLight is set, the video is playing and the flag is not
     * held; any call that finds the flag held clears it. Since onIsPlayingChanged alternates true
     * and false, starting playback adds the flag and stopping removes it.
     */
    private void setOnLight(boolean isPlaying) {
        Activity activity;
        if (keepLight && isPlaying && !isLight) {
            activity = (Activity) getInstance().getContext();
            isLight = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (isLight) {
            activity = (Activity) getInstance().getContext();
            isLight = false;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setSource() {
        // With no player or an empty src, nothing is loaded and mediaSource stays as it was.
        if (player == null || TextUtils.isEmpty(src)) {
            return;
        }
        // The source is rebuilt and re-prepared on each call, so the current prop values are
        // applied.
        mediaSource = buildMediaSource(Uri.parse(src), src);
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    /**
     * Repeated requests are skipped; an empty poster is simply hidden, while hiding a real poster
     * fades it out over 300 ms and then sets it GONE.
     */
    private void showPoster(boolean show) {
        if (show == posterShow) {
            return;
        }
        posterShow = show;
        if (TextUtils.isEmpty(poster)) {
            imageView.setVisibility(View.GONE);
        } else {
            if (show) {
                imageView.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                AlphaAnimation alpha=new AlphaAnimation(1,0);
                alpha.setDuration(300);
                imageView.startAnimation(alpha);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    // "local:" sources are read from the app assets; everything else streams through the caching proxy.
    private MediaSource buildMediaSource(Uri uri, String src) {
        // "local:clip.mp4" becomes "asset:/clip.mp4". The AssetDataSource is opened only so its
        // getUri gives the Uri for the media source, and an open failure is only printed.
        if (src != null && src.startsWith("local:")) {
            String regex = "local:";
            String localPath = src.substring(regex.length());
            src = "asset:/" + localPath;
            Uri assetUri = Uri.parse(src);
            DataSpec dataSpec = new DataSpec(assetUri);
            final AssetDataSource assetDataSource = new AssetDataSource(context);
            try {
                assetDataSource.open(dataSpec);
            } catch (AssetDataSource.AssetDataSourceException e) {
                e.printStackTrace();
            }
            DataSource.Factory factory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "hdclient"));
            return new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                    .createMediaSource(assetDataSource.getUri());
        } else {
            // Remote media is fetched through the proxy URL, with this component registered under
            // the original src for cache callbacks.
            HttpProxyCacheServer proxy = HDCacheManager.getInstance().getProxy();
            proxy.registerCacheListener(this, src);
            String userAgent = Util.getUserAgent(context, "hdclient");
            String proxyUrl = proxy.getProxyUrl(src);
            DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, defaultHttpDataSourceFactory);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(proxyUrl));
            if (TextUtils.equals(playMode, HdVideoView.PlayMode.PREVIEW)) {
                // Clipping needs 0 <= start < end with end > 0: start 5 and end 15 give
                // ClippingMediaSource(5000, 15000). Otherwise, and for local assets, the whole
                // stream plays.
                if (previewStartTime >= 0 && previewEndTime > 0 && previewStartTime < previewEndTime) {
                    return new ClippingMediaSource(mediaSource, previewStartTime * 1000, previewEndTime * 1000);
                }
            }
            return mediaSource;
        }
    }

    /**
     * Cache progress reports from the proxy are received but ignored.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }

    /**
     * Event names passed to fireEvent for the JS side.
     */
    public interface Event {
        String ON_PLAY = "onPlay";
        String ON_PAUSE = "onPause";
        String ON_END = "onEnd";
        String ON_ERROR = "onError";
        String ON_WAITING = "onWaiting";
        String ON_PROGRESS = "onProgress";
        String ON_FULLSCREEN_CHANGE = "onFullscreenChange";
    }

    /**
     * Values of the playMode prop; only PREVIEW is compared in buildMediaSource.
     */
    public interface PlayMode {
        String DEFAULT = "default";
        String PREVIEW = "preview";
    }

    /**
     * Values accepted by setFull; each maps to a requested Activity orientation.
     */
    public interface Orientation {
        String DEFAULT = "default";
        String LANDSCAPE = "landscape";
        String PORTRAIT = "portrait";
    }

    /**
     * Values of the resizeMode prop, matched by setResizeMode; DEFAULT takes the same fallback
     * branch as unknown values.
     */
    public interface ResizeMode {
        String CONTAIN = "contain";
        String COVER = "cover";
        String DEFAULT = "default";
        String STRETCH = "stretch";
    }
}
