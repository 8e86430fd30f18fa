/*
 * Drives the intro pager of VersionActivity, started with a GT_PUSH extra, to its third page and
 * presses the enter button. The button must be hidden on the first page and shown on the last,
 * where the select view is hidden. After the click the test expects the VersionPage flag in the
 * cache, HomeActivity started with the same push extra, and the intro page finishing.
 */
package com.calvario.client.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cache.CacheValues;

/** The three intro pages: the last one offers the enter button, which opens home. */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    @Before
    public void setUp() {
        // Caches are cleared so a VersionPage flag left by another test cannot satisfy the
        // assertion.
        AppTestSupport.freshCaches();
    }

    @Test
    public void lastPageEntersHomeWithThePush() {
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class,
                new Intent().putExtra("GT_PUSH", "{\"pushType\":1}")).setup().get();
        assertEquals(3, version.pagerAdapter.getCount());
        assertEquals(View.GONE, version.enterButton.getVisibility());

        // Index 2 is the last of the three pages; passing false jumps there without smooth
        // scrolling.
        version.viewPager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, version.enterButton.getVisibility());
        assertEquals(View.GONE, version.selectView.getVisibility());
        version.enterButton.performClick();

        assertTrue(CacheValues.getBoolean("VersionPage"));
        Intent home = shadowOf(version).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The push payload must reach the home screen unchanged.
        assertEquals("{\"pushType\":1}", home.getStringExtra("GT_PUSH"));
        assertTrue(version.isFinishing());
    }
}
