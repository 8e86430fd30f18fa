/*
 * Checks that PlayerActivity has a media item loaded once set up, and that clicking btn_view
 * requests landscape orientation.
 */
package com.calvario.client.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ActivityInfo;

import com.calvario.client.AppTestSupport;
import com.calvario.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void preparesTheClipAndTheButtonTurnsTheScreen() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // The player field is read directly; a null current item would mean nothing was prepared.
        assertNotNull(activity.player.getCurrentMediaItem());
        activity.findViewById(R.id.btn_view).performClick();
        // The click handler runs synchronously, so the requested orientation can be read at once.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
