/*
 * Plays one remote video file in a loop with ExoPlayer and lets the user switch between portrait
 * and landscape. onCreate looks up the root, button and player views, then initPlayer builds the
 * player and binds it to those views. initPlayer also seeds the start state from the saved fields,
 * registers a logging listener and prepares the media source. The button requests the opposite
 * orientation, and onConfigurationChanged reorders the root's children to suit the new one.
 * onDestroy releases the player.
 */
package com.calvario.client.activity.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.calvario.client.R;
import com.calvario.client.util.PolyvScreenUtils;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import java.util.List;

public class PlayerActivity extends HDBaseActivity {


    /**
     * Created in initPlayer and set back to null in onDestroy, so it is non-null only between
     * those two calls.
     */
    public SimpleExoPlayer player;

    public PlayerView playerView;
    public PlayerControlView playerControlView;
    public SurfaceView surfaceView;

    /**
     * Parsed into a Uri in initPlayer and handed to buildMediaSource.
     */
    public String url = "https://media.example/video/sample/clip_0001.mp4";

    /**
     * Together with currentWindow and playbackPosition, this is the start state that initPlayer
     * applies before preparing. At the field defaults (false, 0, 0), the player starts paused at
     * position 0 of window 0.
     */
    public boolean playWhenReady;

    public Button btnView;

    public int currentWindow;

    public long playbackPosition;

    public FrameLayout rootView;


    /**
     * Builds a progressive source, which suits a single file such as an MP4 rather than a
     * segmented stream. The source reads over HTTP and sends "exoplayer-codelab" as its user
     * agent.
     */
    private MediaSource buildMediaSource(Uri uri) {

        return new ProgressiveMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(uri);

    }


    /**
     * Must run after playerView has been found, because it calls playerView.setPlayer.
     */
    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView = new SurfaceView(this);
        surfaceView.setLayoutParams(params);

        // Clears any earlier surface and then targets the SurfaceView built above. PlayerView and
        // the standalone PlayerControlView are bound to the same player, so both follow one
        // playback instance.
        player.setVideoSurface(null);
        player.setVideoSurfaceView(surfaceView);
        playerView.setPlayer(player);
        playerControlView = new PlayerControlView(this);
        playerControlView.setPlayer(player);

        // REPEAT_MODE_ALL restarts the single clip each time it ends, so playback loops until the
        // activity is destroyed.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        player.setPlayWhenReady(playWhenReady);
        // Seeks before prepare, so the requested window and offset are already set when media
        // loading starts.
        player.seekTo(currentWindow, playbackPosition);

        // Every callback here only prints a line tagged "HDPlayer" to standard output. None of
        // them changes player or UI state.
        player.addListener(new Player.EventListener() {
            @Override
            public void onEvents(Player player, Player.Events events) {
                // Fires once per batch of events, so printing the position here traces progress as
                // events arrive.
                System.out.println("HDPlayer onEvents:" + player.getCurrentPosition());
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                System.out.println("HDPlayer onIsLoadingChanged:" + isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                System.out.println("HDPlayer onIsPlayingChanged:" + isPlaying);
            }

            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                System.out.println("HDPlayer onMediaItemTransition:");
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                System.out.println("HDPlayer onPlayWhenReadyChanged:" + playWhenReady);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                System.out.println("HDPlayer onPlaybackParametersChanged:");
            }


            @Override
            public void onPlaybackStateChanged(int state) {
                // The int is one of Player's STATE_ constants, such as idle, buffering, ready or
                // ended.
                System.out.println("HDPlayer onPlaybackStateChanged:" + state);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                System.out.println("HDPlayer onPlaybackSuppressionReasonChanged:" + playbackSuppressionReason);
            }


            @Override
            public void onPlayerError(ExoPlaybackException error) {
                System.out.println("HDPlayer onPlayerError:");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                System.out.println("HDPlayer onPositionDiscontinuity:" + reason);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                System.out.println("HDPlayer onRepeatModeChanged:" + repeatMode);
            }

            @Override
            public void onSeekProcessed() {
                System.out.println("HDPlayer onSeekProcessed:");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                System.out.println("HDPlayer onShuffleModeEnabledChanged:");
            }

            @Override
            public void onStaticMetadataChanged(List<Metadata> metadataList) {
                System.out.println("HDPlayer onStaticMetadataChanged:");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                System.out.println("HDPlayer onTimelineChanged:");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                System.out.println("HDPlayer onTracksChanged:");
            }
        });

        MediaSource mediaSource = buildMediaSource(Uri.parse(url));

        // Prepared last, after the listener is attached, so the listener sees the loading and
        // state changes that preparation causes. The two flags ask the player to reset the
        // position but keep its other state.
        player.prepare(mediaSource, true, false);


    }


    /**
     * Passing true hides both system bars. Passing false restores them with the VISIBLE flag,
     * which clears the hide flags set earlier.
     */
    private void setFull(boolean full) {
        View decorView = getWindow().getDecorView();
        if (full) {
            // With IMMERSIVE_STICKY, a swipe from the edge shows the bars only briefly, and they
            // hide again on their own.
            decorView.setSystemUiVisibility(
                    // Hide the nav bar and status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else {
            decorView.setSystemUiVisibility(
                    // Show the nav bar and status bar
                    View.SYSTEM_UI_FLAG_VISIBLE
            );
        }

    }


    /**
     * Reorders children rather than resizing them: bringChildToFront moves the chosen child to the
     * end of the root's child list, so it is drawn above its siblings.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("HdVideoView onConfigurationChanged-------------------");

        // In landscape the video view goes on top, and in any other orientation the button goes on
        // top.
        if (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // Change the fullscreen view
            rootView.bringChildToFront(playerView);
        } else {
            // Change the portrait view
            rootView.bringChildToFront(btnView);
        }
    }


    /**
     * The views must be found before initPlayer runs, because initPlayer uses playerView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        rootView  = findViewById(R.id.root);
        btnView = findViewById(R.id.btn_view);
        playerView = findViewById(R.id.video_view);
        initPlayer();
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the orientation. For example, a tap while in portrait requests
                // landscape, which leads to the configuration change handled above, and a tap in
                // any other orientation requests portrait.
                if (!PolyvScreenUtils.isPortrait(PlayerActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }


    /**
     * Releasing frees the player's decoders and network resources before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            // Clearing the field makes a second pass through onDestroy skip release.
            player = null;
        }
        super.onDestroy();
    }


}
