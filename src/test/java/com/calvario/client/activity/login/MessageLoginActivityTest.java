/*
 * Runs SMS-code login through MessageLoginActivity against the test backend. The success path
 * requests a code, types the code the backend stored for the phone, delivers a Hangzhou fix and
 * waits for the page to finish. It then checks the result code, the success toast, the IsLogin
 * flag, a three-part JWT, the push client binding and the cached last location. The failure path
 * checks that login without a code is refused before any request, and that a wrong code shows the
 * server's message and leaves the user logged out. Network replies arrive asynchronously, so both
 * tests poll the main looper.
 */
package com.calvario.client.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.client.TestBackend;
import com.calvario.client.TestLocation;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.init.task.HDGeTuiTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import cache.CacheManager;
import cache.CacheValues;

/**
 * SMS-code login against the backend stand-in: the code is requested, the login stores the JWT,
 * the push client id is bound to the user and the page returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLoginActivityTest {
    /**
     * Both tests use this number, and server.captchas is keyed by it.
     */
    private static final String PHONE = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        AppTestSupport.grantPermissions();
        server = TestBackend.get();
        CacheValues.putString("cityID", "330100");
        // The push SDK issued the client id when the app started, before this test's cache store.
        new HDGeTuiTask().init(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Polls at most 100 times. Each round advances the main looper by 200 ms and sleeps 100 ms of
     * real time so background threads can post results, about 10 s of wall time in all. It returns
     * quietly on timeout, so each caller asserts the condition itself afterwards.
     */
    private void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    /**
     * Idles the main looper first so a toast posted from a callback has been shown. Returns null
     * when no toast exists; otherwise it reads the text from the toast view's message field.
     */
    private static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void codeThenLoginStoresTheTokenBindsAndReturnsOk() throws InterruptedException {
        final MessageLoginActivity activity = Robolectric.buildActivity(MessageLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_view)).setText(PHONE);
        activity.findViewById(R.id.send_vertify_code).performClick();
        // codeSent is an activity field that is read directly here; the loop ends once it turns
        // true.
        waitUntil(() -> activity.codeSent);
        assertTrue(activity.codeSent);
        assertTrue(((TextView) activity.findViewById(R.id.send_vertify_code)).getText().toString().startsWith("重新获取("));

        ((EditText) activity.findViewById(R.id.verify_code_number_view)).setText(server.captchas.get(PHONE));
        // The code typed just above is the one the backend stored for PHONE, so this login is
        // expected to succeed.
        activity.findViewById(R.id.login_view).performClick();
        // The fix is delivered by calling the listener directly; its city later shows up in the
        // cached lastLocationInfo.
        activity.onLocationChanged(TestLocation.hangzhou());
        waitUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("登录成功", toastText());
        assertTrue(CacheValues.getBoolean("IsLogin"));
        // A JWT is header, payload and signature joined by dots, so a well-formed token splits
        // into three parts.
        assertEquals(3, CacheValues.getString("JwtToken").split("\\.").length);
        String userId = HDDeviceHelper.getUserId();
        assertNotNull(userId);
        // The backend keeps bindings as client id to user id; the client id comes from the
        // HDGeTuiTask run in setUp.
        assertEquals(userId, server.clientBindings.get(HDDeviceHelper.getClientId()));
        assertEquals("杭州市", CacheManager.getInstance().get("lastLocationInfo").getString("city"));
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndStaysLoggedOut() throws InterruptedException {
        final MessageLoginActivity activity = Robolectric.buildActivity(MessageLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_view)).setText(PHONE);
        // No code has been requested yet, so the page answers with a toast before any request is
        // made.
        activity.findViewById(R.id.login_view).performClick();
        assertEquals("请先获取验证码", toastText());

        activity.findViewById(R.id.send_vertify_code).performClick();
        waitUntil(() -> activity.codeSent);
        ((EditText) activity.findViewById(R.id.verify_code_number_view)).setText("000000".equals(server.captchas.get(PHONE)) ? "111111" : "000000");
        // The typed code always differs from the stored one: 111111 when the backend holds 000000,
        // otherwise 000000.
        activity.findViewById(R.id.login_view).performClick();
        // A failed fix is delivered here, unlike the success path's Hangzhou fix.
        activity.onLocationChanged(TestLocation.failed());
        // The loop ends when the server's error message appears as the latest toast.
        waitUntil(() -> "验证码错误".equals(toastText()));

        assertEquals("验证码错误", toastText());
        assertFalse(activity.isFinishing());
        assertFalse(CacheValues.getBoolean("IsLogin"));
    }
}
