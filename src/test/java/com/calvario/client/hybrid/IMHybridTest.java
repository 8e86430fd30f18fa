/*
 * Drives the Tencent IM bridge, in the tim namespace, from a Weex page. The first test logs a user
 * in at the test backend over HTTP, signs IM in with that user id and waits for login status 1. It
 * then creates a text message, sends it by cache id, checks the same cache id cannot be sent twice
 * and that the unread count is 0, and logs out to status 3, where sending fails. The second test
 * logs in with a given user id and sig, sets a nick name and face URL, and sends two messages.
 * Both history methods must then list them newest first with the sender's profile.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.calvario.sdk.tim.manager.HDTencentImManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.BackendServer;
import cache.CacheValues;

@RunWith(RobolectricTestRunner.class)
public class IMHybridTest {

    /**
     * A fresh WeexPage per test; every tim call in a test goes through it.
     */
    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        bridge = new WeexPage();
    }

    /** The user logs in at the backend; the token is kept as the login screen keeps it. */
    static String loginAtBackend(String mobile) throws Exception {
        // Storing a known captcha for the mobile lets the login request succeed without requesting
        // a code first.
        BackendServer backend = TestBackend.get();
        backend.captchas.put(mobile, "246810");
        // The path is appended directly to the service URL taken from a system property, so that
        // value must end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hdteach.serviceUrl")
                + "api/v1/customer/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("REQUEST_TYPE", "NORMAL");
        // The body is written and the stream closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"loginType\":\"1\",\"mobile\":\"" + mobile + "\",\"captcha\":\"246810\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data;
        // Reading the input stream completes the request; token and userId both come from the data
        // object of the JSON reply.
        try (InputStream in = c.getInputStream()) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        // JwtToken is the same cache key MessageLoginActivityTest checks after a UI login.
        CacheValues.putString("JwtToken", data.getString("token"));
        return data.getString("userId");
    }

    /**
     * Each call queries the bridge anew. The tests expect 1 after sign-in and 3 after logout.
     */
    private int loginStatus() {
        return bridge.call("tim", "getLoginStatus", "{}").get(0).getJSONObject("data").getIntValue("loginStatus");
    }

    @Test
    public void afterAppLoginImSignsInWithTheBackendSigAndSendsMessages() throws Exception {
        String userId = loginAtBackend("13800000001");
        // Sign-in through the manager completes asynchronously, so the status is polled below.
        HDTencentImManager.getInstance().login(userId);
        // At most 50 rounds, each of 200 ms of looper time and 100 ms of real sleep.
        for (int i = 0; i < 50 && loginStatus() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertEquals(1, loginStatus());
        assertEquals(userId, bridge.call("tim", "getLoginUser", "{}").get(0).getJSONObject("data").getString("loginUser"));

        // createTextMessage returns a cacheId; sendMessage then refers to the message by that id.
        JSONObject created = bridge.call("tim", "createTextMessage", "{\"text\":\"老师好\"}").get(0).getJSONObject("data");
        JSONObject sent = bridge.call("tim", "sendMessage",
                "{\"cacheId\":\"" + created.getString("cacheId") + "\",\"receiver\":\"2001\"}").get(0);
        assertTrue(sent.getBooleanValue("success"));
        // The send reply carries the cacheId that was sent.
        assertEquals(created.getString("cacheId"), sent.getJSONObject("data").getString("cacheId"));
        // A sent message leaves the cache: the same cacheId cannot be sent twice.
        assertFalse(bridge.call("tim", "sendMessage",
                "{\"cacheId\":\"" + created.getString("cacheId") + "\",\"receiver\":\"2001\"}").get(0).getBooleanValue("success"));
        // The unread count comes back as a string, so it is compared with "0".
        assertEquals("0", bridge.call("tim", "getTotalUnreadMessageCount", "{}").get(0).getJSONObject("data").getString("unreadCount"));

        bridge.call("tim", "logout", "{}");
        // Logout moves the status to 3; after that a C2C text send is expected to fail.
        assertEquals(3, loginStatus());
        assertFalse(bridge.call("tim", "sendC2CTextMessage", "{\"text\":\"hi\",\"userID\":\"2001\"}").get(0).getBooleanValue("success"));
    }

    /** A teacher sets a profile and writes twice; both history calls list the messages, newest first, with the nick name. */
    @Test
    public void historyListsTheMessagesSentBeforeWithTheSendersNickName() {
        // Here login goes through the bridge with an explicit userId and userSig instead of the
        // backend.
        assertTrue(bridge.call("tim", "login", "{\"userId\":\"3001\",\"userSig\":\"sig\"}").get(0).getBooleanValue("success"));
        assertTrue(bridge.call("tim", "setSelfInfo", "{\"nickName\":\"王老师\",\"faceUrl\":\"https://img.example/w.png\"}")
                .get(0).getBooleanValue("success"));
        bridge.call("tim", "sendC2CTextMessage", "{\"text\":\"第一课\",\"userID\":\"3002\"}");
        bridge.call("tim", "sendC2CTextMessage", "{\"text\":\"第二课\",\"userID\":\"3002\"}");

        // Both history methods must return the same list, so one loop checks them alike.
        for (String method : new String[]{"getC2CHistoryMessageList", "getHistoryMessageList"}) {
            // data holds the message array as a JSON string, so it is parsed with parseArray.
            JSONArray messages = JSON.parseArray(bridge.call("tim", method, "{\"userID\":\"3002\",\"count\":10}")
                    .get(0).getString("data"));
            assertEquals(2, messages.size());
            // Index 0 holds the newer message, index 1 the first one sent.
            assertTrue(messages.getJSONObject(0).getString("textElem").contains("第二课"));
            assertTrue(messages.getJSONObject(1).getString("textElem").contains("第一课"));
            assertEquals("王老师", messages.getJSONObject(1).getString("nickName"));
            assertEquals("https://img.example/w.png", messages.getJSONObject(1).getString("faceUrl"));
        }
        // Logs out at the end, so IM is signed out again when this test finishes.
        bridge.call("tim", "logout", "{}");
    }
}
