package com.calvario.client.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.client.TestBackend;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.helper.HDDeviceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import cache.CacheValues;

/**
 * The onboarding pager: the config RPC fills the service list, a checked service is opened on
 * confirm over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // Frames are not drawn on their own, so the endless animation doesn't keep the looper busy.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void configFillsTheListAndConfirmOpensTheCheckedService() throws Exception {
        TestBackend.get();
        String base = System.getProperty("hdteach.serviceUrl");
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class)
                .create().start().postCreate(null).resume().get();
        assertTrue(AppTestSupport.waitUntil(() -> activation.secondPage.items.size() == 4));
        assertEquals(base + "h5/tuition", CacheValues.getString("tuitionUrl"));
        assertEquals(base + "h5/change-more", CacheValues.getString("replaceMoreUrl"));

        // Tap the third row ("学费报销") of the list, then confirm.
        RecyclerView list = activation.secondPage.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((ViewGroup) list.getChildAt(2)).findViewById(R.id.root_layout).performClick();
        activation.secondPage.findViewById(R.id.confirm_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(CacheValues.getBoolean("VersionPage" + HDDeviceHelper.getAppVersion()));
        // The service's page opens over home, which starts first.
        assertEquals(base + "h5/tuition", shadowOf(activation).getNextStartedActivity().getStringExtra("url"));
        Intent home = shadowOf(activation).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activation.isFinishing());
    }
}
