/*
 * Drives the standard bridge's cache actions through a Weex module, one call per action, and
 * checks the JSON reply each call returns. Each test starts from fresh caches with a new module
 * whose Weex instance sits on the application context.
 */
package com.calvario.sdk.hybridengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.WeexPage;
import com.calvario.client.weex.HdHWeexModule;
import com.taobao.weex.WXSDKInstance;

import com.calvario.client.AppTestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Weex page calls the JS bridge ("domain.method" with JSON params) and reads the JSON result;
 * the handlers are the ones the app registered at start.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The module that bridge calls go through, as a page's would.
     */
    private HdHWeexModule module;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        module = new HdHWeexModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs one bridge call and returns its last reply, or null when the handler replied nothing; a
     * later getter on that null throws a NullPointerException.
     */
    private JSONObject call(String domain, String method, String params) {
        List<JSONObject> replies = WeexPage.call(module, domain, method, params);
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void cacheSavedByOnePageIsReadByAnother() {
        // data is itself a JSON string, so its quotes are escaped twice: the handler receives
        // {"name":"li"} as text.
        JSONObject saved = call("standard", "saveCache", "{\"id\":\"user\",\"data\":\"{\\\"name\\\":\\\"li\\\"}\"}");
        assertTrue(saved.getBooleanValue("success"));
        JSONObject read = call("standard", "getCache", "{\"id\":\"user\"}");
        assertTrue(read.getBooleanValue("success"));
        assertEquals("li", JSON.parseObject(read.getString("data")).getString("name"));
    }

    @Test
    public void memoryCacheEndsWithTheProcessAndRemovedCacheIsGone() {
        // The draft is kept only in memory, while the user entry goes to the default layer and
        // survives the clear.
        call("standard", "saveCache", "{\"id\":\"draft\",\"cacheType\":\"memory\",\"data\":\"{\\\"n\\\":1}\"}");
        call("standard", "saveCache", "{\"id\":\"user\",\"data\":\"{\\\"n\\\":2}\"}");
        // a new process starts with an empty memory layer
        com.calvario.sdk.util.cache.MemoryUtil.getInstance().mCache.clear();
        assertEquals("no data", call("standard", "getCache", "{\"id\":\"draft\"}").getString("errMsg"));
        // The default-layer entry still reads back, with its data parsed as an object.
        assertEquals(2, call("standard", "getCache", "{\"id\":\"user\"}").getJSONObject("data").getIntValue("n"));
        assertTrue(call("standard", "removeCache", "{\"id\":\"user\"}").getBooleanValue("success"));
        assertEquals("no data", call("standard", "getCache", "{\"id\":\"user\"}").getString("errMsg"));
    }

    @Test
    public void unknownActionAndMissingParamsFailCleanly() {
        // An action the standard domain lacks answers success false with errCode -1 rather than
        // throwing.
        JSONObject unknown = call("standard", "noSuchAction", "{}");
        assertFalse(unknown.getBooleanValue("success"));
        assertEquals(-1, unknown.getIntValue("errCode"));
        JSONObject noId = call("standard", "getCache", "{}");
        assertFalse(noId.getBooleanValue("success"));
        assertEquals("cache id is null", noId.getString("errMsg"));
    }
}
