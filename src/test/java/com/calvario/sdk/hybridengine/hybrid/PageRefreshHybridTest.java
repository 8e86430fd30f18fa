/*
 * Drives a Nebula H5 page in the navbar host through one full pull-down refresh. The page enables
 * refresh over the bridge, and synthetic touch events then drag the host's refresh layout
 * downward. The test checks that the layout ends in Refreshing and that the page's WebView
 * evaluated JavaScript naming pullDownRefresh. After the page's stopPullDownRefresh bridge call,
 * the layout must return to None. The main looper is idled by virtual time between steps so that
 * the layout's animations can finish.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alipay.mobile.h5container.api.H5Page;
import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.common.WebviewNormalActivity;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A page in the navbar host turns pull-down refresh on; a pull calls the page's refresh handler,
 * and the page ends the refresh through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRefreshHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void pullCallsThePageRefreshAndStopEndsIt() throws Exception {
        Activity screen = NebulaTestSupport.screen();
        // The hdWebview=1 query routes to the navbar host. The screen only records the start, so
        // open builds that activity from the recorded intent.
        HDNebulaManager.getInstance().router(screen, "https://www.example/list.html?hdWebview=1", false);
        WebviewNormalActivity host = NebulaTestSupport.open(screen);
        H5Page page = NebulaTestSupport.topPage();
        // Refresh has to be turned on before the drag, or the pull would not start a refresh. The
        // reply is not checked.
        NebulaTestSupport.invoke(page, "standard", "enablePullDownRefresh", "{}");

        SmartRefreshLayout layout = host.refreshLayout;
        // Every event shares the down time t, and each later event is stamped t plus its y, so the
        // event times only increase.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The moves go 60, 80, … 640 (the next step, 660, passes 650), and the release comes at
        // 650, so the finger travels 600 pixels below the first touch at 50.
        for (int y = 60; y <= 650; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // One second of looper time lets the release animation settle into the Refreshing state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.Refreshing, layout.getState());
        // Only the last evaluated script is checked, and only for the quoted event name.
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("\"pullDownRefresh\""));

        NebulaTestSupport.invoke(page, "standard", "stopPullDownRefresh", "{}");
        // Two seconds of looper time cover the finishing animation back to None.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, layout.getState());
    }
}
