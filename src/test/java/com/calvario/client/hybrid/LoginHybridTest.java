/*
 * Tests the account bridge methods login, updateUserInfo and logout through an HdHWeexModule bound
 * to a real HomeActivity. setUp does several things in order: it resets caches and the login
 * helper, registers a listener that sets heard[0] on login, grants permissions, and stores a city
 * id. It then reports HomeActivity as the top task, builds home, and drains the activities home
 * started itself, so the next started activity is the one the login call opens. The SIM state on
 * the shadow telephony decides which login page opens. assertLoggedIn checks the reply, the IM
 * user, the listener and the HTTP base URL for both login paths.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.client.TestBackend;
import com.calvario.client.TestLocation;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.aliyun.AliyunHelper;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.client.listener.HDLoginStatusListener;
import com.calvario.client.manager.HDListenerManager;
import com.calvario.sdk.http.HDHttpConfig;
import com.calvario.client.WeexPage;
import com.calvario.client.weex.HdHWeexModule;
import com.calvario.sdk.tim.manager.HDTencentImManager;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import cache.CacheManager;
import cache.CacheValues;

/**
 * A page on home calls the account bridge: login (one-click through the auth page with a SIM card,
 * else SMS login; the result comes back to the page and the login reaches IM and the listeners),
 * user info update and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHybridTest {
    /**
     * Serves as the context of the module's WXSDKInstance and as the activity whose started
     * intents the tests read.
     */
    private HomeActivity home;
    private HdHWeexModule module;
    private ShadowTelephonyManager telephony;
    /**
     * A one-element array so the anonymous listener can write to it. A captured local boolean
     * could not be assigned.
     */
    private final boolean[] heard = new boolean[1];

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        // one login flow per app start
        AliyunHelper.instance = null;
        telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        // Registered again in every setUp. Only login() records anything; logout() is left empty.
        HDListenerManager.getInstance().addLoginStatusListener(new HDLoginStatusListener() {
            @Override
            public void login() {
                heard[0] = true;
            }

            @Override
            public void logout() {
            }
        });
        AppTestSupport.grantPermissions();
        CacheValues.putString("cityID", "330100");
        // A single fake running task whose top activity is HomeActivity, so code that asks the
        // activity manager for its tasks sees home on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getNextStartedActivity removes each intent it returns, so the empty loop discards every
        // start made during setup and stops at null.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // pages home opened itself
        }
        module = new HdHWeexModule();
        // Binding the instance to home makes the pages the module starts show up in
        // shadowOf(home).
        module.mWXSDKInstance = new WXSDKInstance(home);
    }

    /**
     * Sends a call under the "hdteach" module name and returns the list that collects its replies.
     */
    private List<JSONObject> call(String method, String params) {
        return WeexPage.call(module, "hdteach", method, params);
    }

    /** The reply says the page logged in; IM is logged in as the user, the listeners heard it. */
    private void assertLoggedIn(List<JSONObject> reply, String type) throws InterruptedException {
        JSONObject answer = reply.get(0);
        assertTrue(answer.getBooleanValue("success"));
        JSONObject data = JSON.parseObject(answer.getString("data"));
        assertTrue(data.getBooleanValue("login"));
        assertEquals(type, data.getString("type"));
        String userId = HDDeviceHelper.getUserId();
        assertTrue(AppTestSupport.waitUntil(() -> userId.equals(HDTencentImManager.getInstance().getLoginUser())));
        assertTrue(heard[0]);
        assertEquals(System.getProperty("hdteach.serviceUrl"), HDHttpConfig.getInstance().getBaseUrl());
    }

    @Test
    public void loginWithASimRunsOneClickLoginThroughTheAuthPage() throws InterruptedException {
        // With a ready SIM and a line number, login takes the one-click path. The auth page masks
        // the number, keeping the first 3 and last 4 digits: "13800000009" is shown as
        // "138****0009".
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setLine1Number("13800000009");
        TestBackend.get();
        List<JSONObject> reply = call("login", "{}");
        Intent next = AppTestSupport.waitForStart(home);
        assertEquals(LoginAuthActivity.class.getName(), next.getComponent().getClassName());
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, next).setup().get();
        assertEquals("138****0009", page.numberView.getText().toString());

        // The privacy control is tapped before the login button. The main looper is then idled so
        // the click's posted work runs.
        page.privacyView.performClick();
        page.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers a failed location fix to the helper's listener. The reply is only awaited after
        // this.
        AliyunHelper.getInstance().locationListener.onLocationChanged(TestLocation.failed());
        AppTestSupport.waitUntil(() -> !reply.isEmpty());
        assertLoggedIn(reply, "oneClick");
        // The cached UserLoginInfo keeps the full number, not the masked one.
        assertEquals("13800000009", CacheManager.getInstance().get("UserLoginInfo").getString("mobile"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginWithoutSimFallsBackToSmsLoginAndAnswersThePage() throws InterruptedException {
        // With no SIM, login opens MessageLoginActivity. Because getBooleanExtra is given a
        // default of true, assertFalse proves ONE_CLICK_EXTRA was actually set to false.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        List<JSONObject> reply = call("login", "{}");
        Intent next = AppTestSupport.waitForStart(home);
        assertEquals(MessageLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(MessageLoginActivity.ONE_CLICK_EXTRA, true));
        // Opening the SMS page does not answer the call; the reply only comes after the SMS login
        // completes.
        assertTrue(reply.isEmpty());

        BackendServer server = TestBackend.get();
        MessageLoginActivity login = Robolectric.buildActivity(MessageLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_view)).setText("13800000002");
        login.findViewById(R.id.send_vertify_code).performClick();
        // Pumps the looper for up to 50 rounds of 200 ms (with 100 ms real sleeps) until the page
        // marks the code as sent.
        for (int i = 0; i < 50 && !login.codeSent; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        ((EditText) login.findViewById(R.id.verify_code_number_view)).setText(server.captchas.get("13800000002"));
        login.findViewById(R.id.login_view).performClick();
        // As on the one-click path, a failed location fix is delivered before waiting for the
        // reply.
        login.onLocationChanged(TestLocation.failed());
        for (int i = 0; i < 50 && reply.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertLoggedIn(reply, "message");
    }

    @Test
    public void updateUserInfoMergesIntoTheStoredUserAndLogoutClearsIt() {
        // Seeds a logged-in user directly in the caches, without any login flow.
        JSONObject user = new JSONObject();
        user.put("userId", "1001");
        user.put("customerName", "用户1001");
        user.put("mobile", "13800000003");
        CacheManager.getInstance().put("UserLoginInfo", user);
        CacheValues.putBoolean("IsLogin", true);
        CacheValues.putString("JwtToken", "a.b.c");

        // The merge replaces customerName and adds gender, but the empty mobile does not overwrite
        // the stored "13800000003". userId, which is absent from the call, is kept.
        JSONObject answer = call("updateUserInfo", "{\"customerName\":\"小明\",\"gender\":2,\"mobile\":\"\"}").get(0);
        assertTrue(answer.getBooleanValue("success"));
        JSONObject merged = CacheManager.getInstance().get("UserLoginInfo");
        assertEquals("小明", merged.getString("customerName"));
        assertEquals(2, merged.getIntValue("gender"));
        assertEquals("13800000003", merged.getString("mobile"));
        assertEquals("1001", merged.getString("userId"));

        // Logout clears the IsLogin flag, the JwtToken and the stored UserLoginInfo.
        call("logout", "{}");
        assertFalse(CacheValues.getBoolean("IsLogin"));
        assertNull(CacheValues.getString("JwtToken"));
        assertNull(CacheManager.getInstance().get("UserLoginInfo"));
    }
}
