/*
 * Builds the app's registered Weex components straight from the engine's registry and hosts each
 * in a bare activity. It then sets props the way a page's template would and checks the Lottie
 * view or the ExoPlayer state that results. Media comes over HTTP: a test puts bytes into the test
 * backend's static files and points src at the service URL's static path. Each video test calls
 * destroy at the end, which the first video test shows leaves the player field null.
 */
package com.calvario.client.weex.extend.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.google.android.exoplayer2.Player;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The Weex components the app registers, made and given their props as the engine does for a
 * page's &lt;HdLottieImage&gt; and &lt;HdVideoView&gt;.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexComponentsTest {
    /**
     * Plain activity that hosts the component views and whose window the status-bar test reads; it
     * is built again before each test.
     */
    private Activity page;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes a component by reflection, as the engine does: it looks up the class registered for
     * the type name and calls its (instance, parent, boolean, component data) constructor with no
     * parent container.
     */
    private WXComponent<?> create(String type) throws Exception {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponent(type);
        return clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                .newInstance(new WXSDKInstance(page), null, false, new BasicComponentData("3"));
    }

    @Test
    public void lottieImagePlaysTheAnimationAtItsSrc() throws Exception {
        String json;
        try (InputStream in = page.getAssets().open("images/tab_my_select.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Served under the backend's static path, so the src below loads the asset's JSON over
        // HTTP rather than from assets.
        TestBackend.get().staticFiles.put("lottie/my.json", json.getBytes(StandardCharsets.UTF_8));
        HdLottieImage image = (HdLottieImage) create("HdLottieImage");
        page.setContentView(image.initComponentHostView(page));
        image.setLoop(true);
        image.setSrc(System.getProperty("hdteach.serviceUrl") + "static/lottie/my.json");

        // The composition loads asynchronously, so the test polls until it is set before checking
        // progress.
        assertTrue(AppTestSupport.waitUntil(() -> image.lottieAnimationView.getComposition() != null));
        // Played (Robolectric stops animators that would repeat forever after one repeat).
        assertTrue(image.lottieAnimationView.getProgress() > 0);
    }

    @Test
    public void videoViewAppliesItsPropsAndATapPlaysIt() throws Exception {
        HdVideoView video = (HdVideoView) create("HdVideoView");
        page.setContentView(video.initComponentHostView(page));
        video.setLoop(true);
        video.setMuted(true);
        video.setControls(false);
        video.setSrc(System.getProperty("hdteach.serviceUrl") + "static/video/intro.mp4");
        // Each prop reaches the player at once: loop gives repeat-all, muted gives volume 0, and
        // controls false turns the controller off.
        assertEquals(Player.REPEAT_MODE_ALL, video.player.getRepeatMode());
        assertEquals(0f, video.player.getVolume(), 0f);
        assertTrue(!video.playerView.getUseController());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the player view.
        video.playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(video.mediaSource != null);
        assertTrue(video.player.getPlayWhenReady());

        video.destroy();
        assertNull(video.player);
    }

    /** Props in the template's order (autoplay before src); play() before any src waits for it. */
    @Test
    public void videoViewAutoplayBeforeSrcPlaysOnceSrcArrives() throws Exception {
        HdVideoView video = (HdVideoView) create("HdVideoView");
        page.setContentView(video.initComponentHostView(page));
        video.play();
        video.setAutoplay(true);
        // No src yet, so no media source has been built.
        assertNull(video.mediaSource);

        // Setting src now builds the source and prepares the player, which starts buffering with
        // play-when-ready already on.
        video.setSrc(System.getProperty("hdteach.serviceUrl") + "static/video/intro.mp4");
        assertTrue(video.mediaSource != null);
        assertEquals(Player.STATE_BUFFERING, video.player.getPlaybackState());
        assertTrue(video.player.getPlayWhenReady());
        video.destroy();
    }

    @Test
    public void videoViewHidesAndShowsTheStatusBar() throws Exception {
        HdVideoView video = (HdVideoView) create("HdVideoView");
        page.setContentView(video.initComponentHostView(page));
        video.hideStatusBar();
        // hideStatusBar sets FLAG_FULLSCREEN on the hosting activity's window, and showStatusBar
        // clears it again.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        video.showStatusBar();
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        video.destroy();
    }

    @Test
    public void videoViewPlaysAtItsVolumeProp() throws Exception {
        HdVideoView video = (HdVideoView) create("HdVideoView");
        page.setContentView(video.initComponentHostView(page));
        video.setLoop(true);
        // With no volume prop the player stays at full volume, 1.
        assertEquals(1f, video.player.getVolume(), 0f);
        video.setVolume(0.5f);
        // A later controls prop leaves the volume set before it untouched.
        video.setControls(false);
        assertEquals(0.5f, video.player.getVolume(), 0f);
        video.destroy();
    }

    /**
     * Paused for longer than one progress interval, then played again from the controller (which
     * does not seek). A second of silence, looped: Robolectric's audio track takes a clip at once.
     */
    @Test
    public void videoViewReportsProgressAgainAfterAPause() throws Exception {
        // A 44-byte WAV header plus 16000 data bytes, which allocate leaves at zero. The format is
        // PCM, mono, 8000 Hz and 16-bit, so the byte rate is 8000 × 2 = 16000 and the data lasts
        // exactly one second. The RIFF size is 36 + 16000, the file length less 8.
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(16000);
        TestBackend.get().staticFiles.put("video/silence.wav", wav.array());
        HdVideoView video = (HdVideoView) create("HdVideoView");
        page.setContentView(video.initComponentHostView(page));
        // Progress listening on, so the component reports onProgress events while playing.
        video.setListenProgress(true);
        video.setLoop(true);
        video.setControls(true);
        video.setSrc(System.getProperty("hdteach.serviceUrl") + "static/video/silence.wav");
        video.play();
        assertTrue(AppTestSupport.waitUntil(() -> video.player.isPlaying()));
        video.pause();
        // Advances the main looper's clock 2 s while the player is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Clears the log so only onProgress events after the resume count.
        ShadowLog.reset();
        // Resumes through the player controller's own play button, as a user tap would.
        video.playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();
        // Progress events reach the page through the instance, whose log line names the event.
        assertTrue(AppTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("WXSDKInstance").stream()
                .anyMatch(log -> log.msg.contains("event onProgress"))));
        video.destroy();
    }
}
