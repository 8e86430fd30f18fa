/*
 * Tests two standard-domain calls that a Weex page makes through the app's module. For getSign,
 * the returned sign is sent as the sign query parameter with exactly the body that was signed, in
 * a POST to the backend's config endpoint. The backend must answer 200 for the matching body and
 * 403 for a sign made over a different body. For log, the call's output is read back from
 * Robolectric's log under the SLS tag.
 */
package com.calvario.sdk.hybridengine.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.calvario.client.WeexPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cache.CacheValues;

/**
 * A page signs a request body of its own (standard.getSign) and writes to the app's log
 * (standard.log).
 */
@RunWith(RobolectricTestRunner.class)
public class SignAndLogHybridTest {

    private WeexPage page;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        page = new WeexPage();
    }

    private String sign(String body) {
        JSONObject params = new JSONObject();
        params.put("signstring", body);
        // The signature is in the first reply's data.sign. get(0) throws if the page got no reply.
        return page.call("standard", "getSign", params.toJSONString()).get(0).getJSONObject("data").getString("sign");
    }

    private int post(String body, String sign) throws Exception {
        URL url = new URL(System.getProperty("hdteach.serviceUrl") + "api/v1/config/find-scan-biz-text?sign=" + sign);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The token is read from the cache at send time, so each test has to store JwtToken before
        // posting.
        connection.setRequestProperty("Authorization", "Bearer " + CacheValues.getString("JwtToken"));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and returns the status without throwing, even for a
        // 403.
        return connection.getResponseCode();
    }

    @Test
    public void signFromThePageIsAcceptedByTheBackend() throws Exception {
        // The backend is obtained before any request; post takes its base address from the
        // hdteach.serviceUrl property.
        TestBackend.get();
        CacheValues.putString("JwtToken", "token-of-the-login");
        String body = "{\"bizId\":7,\"type\":2}";
        assertEquals(200, post(body, sign(body)));
        // The body says bizId 7 but the sign was made over bizId 8, so the backend refuses it.
        assertEquals(403, post(body, sign("{\"bizId\":8,\"type\":2}")));
    }

    @Test
    public void logGoesToSlsUnderThePagesTopic() {
        // The data field is a JSON string inside the params JSON, so its inner quotes are escaped
        // once for that JSON and once for Java.
        page.call("standard", "log", "{\"topic\":\"event_log\",\"source\":\"course_click\",\"data\":\"{\\\"courseId\\\":7}\"}");
        // Only the newest SLS line is inspected, so the log call must be the last thing written
        // under that tag.
        String sent = ShadowLog.getLogsForTag("SLS").get(ShadowLog.getLogsForTag("SLS").size() - 1).msg;
        assertTrue(sent, sent.contains("topic=event_log") && sent.contains("course_click") && sent.contains("courseId"));

        // A log call without a topic gets a reply whose errMsg is "error".
        assertEquals("error", page.call("standard", "log", "{\"source\":\"course_click\"}").get(0).getString("errMsg"));
    }
}
