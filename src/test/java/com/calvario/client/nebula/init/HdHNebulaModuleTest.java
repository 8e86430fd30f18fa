/*
 * Opens an H5 page through HDNebulaManager in setUp and sends bridge calls to it with
 * NebulaTestSupport.invoke, which returns the reply synchronously. A saveCache followed by
 * getCache on the same id round-trips the data, and an unknown hdteach action fails with error
 * code -1 and the engine's VERSION_TIP message.
 */
package com.calvario.client.nebula.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.calvario.client.AppTestSupport;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;
import com.calvario.sdk.hybridengine.HdHybridEngineer;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An H5 page calls the JS bridge through the Nebula plugin ("invoke") and reads the JSON reply.
 */
@RunWith(RobolectricTestRunner.class)
public class HdHNebulaModuleTest {

    private H5Page page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshCaches();
        Activity screen = NebulaTestSupport.screen();
        HDNebulaManager.getInstance().router(screen, "https://www.example/index.html", false);
        NebulaTestSupport.open(screen);
        // Each test sends its calls to the top page that the routed URL opened.
        page = NebulaTestSupport.topPage();
    }

    @Test
    public void pageCallIsAnsweredWithItsData() {
        // data is itself JSON text, so it is escaped twice: once inside the params JSON and once
        // for the Java string.
        JSONObject saved = NebulaTestSupport.invoke(page, "standard", "saveCache", "{\"id\":\"k\",\"data\":\"{\\\"n\\\":1}\"}");
        assertTrue(saved.getBooleanValue("success"));
        JSONObject reply = NebulaTestSupport.invoke(page, "standard", "getCache", "{\"id\":\"k\"}");
        assertTrue(reply.getBooleanValue("success"));
        // getCache returns data as the saved JSON text, which is parsed again here to read n as 1.
        assertEquals(1, JSONObject.parseObject(reply.getString("data")).getIntValue("n"));
    }

    @Test
    public void unknownActionFailsWithCodeAndMessage() {
        JSONObject reply = NebulaTestSupport.invoke(page, "hdteach", "noSuchAction", "{}");
        assertFalse(reply.getBooleanValue("success"));
        assertEquals(-1, reply.getIntValue("errCode"));
        // The message is the engine's VERSION_TIP constant, so changing that constant changes what
        // pages see.
        assertEquals(HdHybridEngineer.VERSION_TIP, reply.getString("errMsg"));
    }
}
