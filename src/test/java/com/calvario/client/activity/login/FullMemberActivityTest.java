/*
 * Builds FullMemberActivity with cleared caches and checks that clicking its close view finishes
 * it.
 */
package com.calvario.client.activity.login;

import static org.junit.Assert.assertTrue;

import com.calvario.client.AppTestSupport;
import com.calvario.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-member page closes on its close button. */
@RunWith(RobolectricTestRunner.class)
public class FullMemberActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void closeButtonFinishesThePage() {
        FullMemberActivity activity = Robolectric.buildActivity(FullMemberActivity.class).setup().get();
        // performClick runs the click listener synchronously, so isFinishing can be checked right
        // after.
        activity.findViewById(R.id.close_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
