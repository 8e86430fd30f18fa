/*
 * Builds a push payload with forwardType 1, a title, and params holding a type and a target,
 * broadcasts it with the notification click action, and returns the activity the receiver started.
 * A native push whose urlOfAndroid is a class name followed by a query string opens that class,
 * and the query parameter arrives as a string extra.
 */
package com.calvario.client.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.login.FullMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notification broadcasts its payload; the receiver registered at start routes it
 * to the page it names.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    /**
     * type and target go into params under the given key, so each push kind can name its target
     * its own way; the looper is idled so the receiver has run before the started activity is
     * read.
     */
    private Intent click(String type, String key, String target) {
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put(key, target);
        JSONObject push = new JSONObject();
        push.put("forwardType", 1);
        push.put("title", "课程提醒");
        push.put("params", params);
        Intent intent = new Intent("com.calvario.client.notication.click.action");
        // The payload travels as JSON text in the PUSH_INFO extra.
        intent.putExtra("PUSH_INFO", push.toJSONString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void nativePushOpensTheNamedPage() {
        Intent opened = click("native", "urlOfAndroid", FullMemberActivity.class.getName() + "?from=push");
        assertEquals(FullMemberActivity.class.getName(), opened.getComponent().getClassName());
        // The from=push query becomes the string extra from with the value push.
        assertEquals("push", opened.getStringExtra("from"));
    }
}
