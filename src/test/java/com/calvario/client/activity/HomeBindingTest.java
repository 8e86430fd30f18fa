/*
 * Runs home with permissions granted, city 330100 stored and the push task initialised, then
 * checks two outcomes. In the first, the backend's clientBindings map must link the push client id
 * to visitor, and the security and location services must start. In the second, a stored token
 * answered with 401 must end the login and lead to SMS login.
 */
package com.calvario.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.init.task.HDGeTuiTask;
import com.calvario.client.service.LocationService;
import com.calvario.client.service.SecurityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import cache.CacheValues;

/**
 * Home binds this install's push client id (issued by the push SDK at start) to the visitor, and
 * starts the security check and location services; a request that answers 401 ends the login.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBindingTest {
    /**
     * This is the JVM-wide server from TestBackend, whose clientBindings map is checked below.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // Permissions are granted in this test's app before any activity is built.
        AppTestSupport.grantPermissions();
        server = TestBackend.get();
        CacheValues.putString("cityID", "330100");
        // The push SDK issued the client id when the app started, before this test's cache store.
        new HDGeTuiTask().init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void homeBindsTheVisitorAndStartsTheServices() throws InterruptedException {
        // The id must exist before home is built, which is why setUp runs the push task after
        // freshCaches.
        String clientId = HDDeviceHelper.getClientId();
        assertNotNull(clientId);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Polls up to 50 times, each idling 200 ms of looper time and sleeping 100 ms of real time
        // (about 5 s real in all), because the bind request runs on its own thread.
        for (int i = 0; i < 50 && !server.clientBindings.containsKey(clientId); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // An install with no login is bound under the name visitor.
        assertEquals("visitor", server.clientBindings.get(clientId));
        List<String> services = new ArrayList<>();
        Intent started;
        // Drains every started service intent. Only the presence of both services is checked, not
        // their order.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(SecurityService.class.getName()));
        assertTrue(services.contains(LocationService.class.getName()));
    }

    @Test
    public void unauthorizedAnswerClearsTheTokenAndOpensSmsLogin() throws InterruptedException {
        // Stores a logged-in state whose token the backend answers with 401.
        CacheValues.putBoolean("IsLogin", true);
        CacheValues.putString("JwtToken", "eyJhbGciOiJIUzI1NiJ9.eyJzdWIiOiIxIn0.expired");
        // The system reports home as the top of the app's task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // HomeActivity is reported as the top of the task before home is built, matching the state
        // while home is in front.
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Other starts may come first, so the queue is read until the SMS login intent appears or
        // the queue runs out; a null then fails the assert below.
        Intent login = AppTestSupport.waitForStart(home);
        while (login != null && !MessageLoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(login);
        // Reading with a default of true makes the check fail when the extra is absent, so the
        // intent must carry one-click set to false.
        assertFalse(login.getBooleanExtra(MessageLoginActivity.ONE_CLICK_EXTRA, true));
        // The 401 handling must clear both the token and the login flag.
        assertNull(CacheValues.getString("JwtToken"));
        assertFalse(CacheValues.getBoolean("IsLogin"));
    }
}
