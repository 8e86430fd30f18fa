/*
 * Tests the advert screen's three-second countdown to the home screen, moving time forward with
 * the fake clock of Robolectric's main looper. Before each activity is built, setUp stores an
 * advert image URL and id in the cache. The tests then check the timed path, the skip path, and
 * that a recreated activity still starts home exactly once.
 */
package com.calvario.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvario.client.R;
import com.calvario.sdk.util.cache.CacheHelper;

import com.calvario.client.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // These are set after freshCaches, so the values land in this test's store and not in one
        // the reset drops.
        CacheHelper.setStringCache("AdvertImageUrl", "http://127.0.0.1:1/advert.png");
        CacheHelper.setStringCache("AdvertImageId", "7");
    }

    @Test
    public void countsDownThreeSecondsThenOpensHome() {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // At 1.5 s of fake time the countdown that began at 3 should read 2, since one whole
        // second has passed (3 - 1 = 2). Home must not have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView skip = advert.findViewById(R.id.enter_view);
        assertEquals(true, skip.getText().toString().contains("2"));
        assertNull(shadowOf(advert).getNextStartedActivity());
        // Two more seconds bring the total to 3.5 s, past the 3 s countdown, so home must have
        // started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(advert).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAtOnce() {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // The click starts home at once, with no looper idle needed.
        advert.findViewById(R.id.enter_view).performClick();
        Intent next = shadowOf(advert).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Running 4 s past the click, beyond the countdown, checks that the timer does not start
        // home a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(advert).getNextStartedActivity());
    }

    @Test
    public void aRecreatedAdvertOpensHomeOnce() {
        ActivityController<AdvertActivity> controller = Robolectric.buildActivity(AdvertActivity.class).setup();
        // Recreating replaces the first instance. After 4 s only one home start may be queued, so
        // a countdown from the destroyed instance must not add another.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
