/*
 * Exercises the environment switcher's two buttons. Confirm with an empty Weex field shows a toast
 * and keeps the page open. With a URL, confirm stores it through EnvHelper and in HDWeexConfig's
 * test URL, then sets RESULT_OK and finishes. Go stores the H5 URL and starts an activity that
 * gets it in the url extra, while the switcher stays open.
 */
package com.calvario.client.activity.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvario.client.AppTestSupport;
import com.calvario.client.env.EnvHelper;
import com.calvario.sdk.weex.config.HDWeexConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The environment switcher: a Weex URL is saved for the Weex router, an H5 URL is saved and
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvActivityTest {
    private EnvActivity env;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // A new activity is built for each test after the caches are cleared, so its Weex field
        // shows the currently saved URL.
        env = Robolectric.buildActivity(EnvActivity.class).setup().get();
    }

    @Test
    public void weexUrlIsSavedOnlyWhenGiven() {
        // The Weex field starts prefilled with the saved Weex URL.
        assertEquals(EnvHelper.getWeexUrl(), env.weexInput.getText().toString());
        env.weexInput.setText("");
        env.confirmView.performClick();
        assertEquals("weex环境不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(env.isFinishing());

        env.weexInput.setText("http://10.0.0.8:8082/dist/views/");
        env.confirmView.performClick();
        assertEquals("http://10.0.0.8:8082/dist/views/", EnvHelper.getWeexUrl());
        // The same value must also reach the Weex config singleton, not only the cache.
        assertEquals("http://10.0.0.8:8082/dist/views/", HDWeexConfig.getInstance().getTestUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(env).getResultCode());
        assertTrue(env.isFinishing());
    }

    @Test
    public void h5UrlIsSavedAndOpened() {
        env.h5Input.setText("http://10.0.0.8:10086/page/index");
        env.gotoView.performClick();
        assertEquals("http://10.0.0.8:10086/page/index", EnvHelper.getH5Url());
        // The started activity receives the typed URL in its url extra.
        assertEquals("http://10.0.0.8:10086/page/index", shadowOf(env).getNextStartedActivity().getStringExtra("url"));
        assertFalse(env.isFinishing());
    }
}
