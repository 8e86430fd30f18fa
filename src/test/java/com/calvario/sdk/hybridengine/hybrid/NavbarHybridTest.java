/*
 * Routes an H5 URL into the navbar host activity, then invokes navbar actions on its top page
 * through the standard bridge. After each action it checks the host's title view, right-hand menu
 * area and visibility.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;
import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.common.WebviewNormalActivity;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page in the navbar host changes the native navbar through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class NavbarHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void pageSetsHidesShowsAndResetsTheNavbar() throws Exception {
        Activity screen = NebulaTestSupport.screen();
        // With hdWebview=1 in the query, the test expects the router to open the page in
        // WebviewNormalActivity, the host with the native navbar.
        HDNebulaManager.getInstance().router(screen, "https://www.example/box.html?hdWebview=1", false);
        WebviewNormalActivity host = NebulaTestSupport.open(screen);
        H5Page page = NebulaTestSupport.topPage();

        NebulaTestSupport.invoke(page, "standard", "setNavbar",
                "{\"title\":\"Lesson\",\"optionMenu\":{\"menus\":[{\"text\":\"More\",\"onClickId\":\"more\"}]}}");
        assertEquals("Lesson", host.navBar.titleView.getText().toString());
        // One menu entry given, one view in the right-hand area.
        assertEquals(1, host.navBar.rightView.getChildCount());

        // Hiding the option menu hides only the right-hand area; hideNavbar then hides the whole
        // bar.
        NebulaTestSupport.invoke(page, "standard", "hideNavbarOptionMenu", "{}");
        assertEquals(View.GONE, host.navBar.rightView.getVisibility());
        NebulaTestSupport.invoke(page, "standard", "hideNavbar", "{}");
        assertEquals(View.GONE, host.navBar.getVisibility());
        // showNavbar makes the bar visible and can set a new title in the same call.
        NebulaTestSupport.invoke(page, "standard", "showNavbar", "{\"title\":\"Again\"}");
        assertEquals(View.VISIBLE, host.navBar.getVisibility());
        assertEquals("Again", host.navBar.titleView.getText().toString());

        // A reset drops what the page set before and shows the menu again.
        NebulaTestSupport.invoke(page, "standard", "resetNavbar", "{\"title\":\"Fresh\"}");
        assertEquals("Fresh", host.navBar.titleView.getText().toString());
        assertEquals(0, host.navBar.rightView.getChildCount());
        assertEquals(View.VISIBLE, host.navBar.rightView.getVisibility());
    }
}
