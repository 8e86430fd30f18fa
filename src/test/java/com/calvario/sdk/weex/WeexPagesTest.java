/*
 * Tests the Weex page pipeline against the test backend server, whose weexPages, staticFiles and
 * latestWeexVersion fields some tests change and then restore. fetchPageTable gives
 * WeexVersionManager a VersionInfo pointing at the server's page table and waits until that table
 * is loaded. open routes a page through WeexManager and builds the WeexContainerActivity it
 * started. Downloads and rendering finish off the test thread, so results are awaited with
 * AppTestSupport.waitUntil. One test also runs a second loopback HttpServer that records the
 * Authorization header each host name receives.
 */
package com.calvario.sdk.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.activity.SplashActivity;
import com.calvario.client.activity.login.MessageLoginActivity;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.util.ShareStoreHelper;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;
import com.calvario.sdk.weex.activity.WeexContainerActivity;
import com.calvario.sdk.weex.bean.PageInfo;
import com.calvario.sdk.weex.bean.VersionInfo;
import com.calvario.sdk.weex.version.WeexVersionManager;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.crash.CrashReporter;
import backend.BackendServer;
import cache.CacheValues;

/**
 * Weex pages: the page table and bundles come from the backend, WeexManager.router opens a page in
 * WeexContainerActivity (or the native class it is switched to), and a guide that fails to load
 * leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexPagesTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        server = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Undoes what pageSwitchedToNativeOpensItsClassWithTheUrlParameters writes into the
        // server's my/index.js entry, even when that test fails.
        server.weexPages.get("my/index.js").put("jsSwitch", 1);
        server.weexPages.get("my/index.js").remove("name");
    }

    /** What VersionManager does with the update check's answer: fetch the page table. */
    private void fetchPageTable() throws InterruptedException {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.version = server.latestWeexVersion;
        // The table's address is built from the version; for example, 1.0.0 gives
        // static/weex_config-1.0.0.json.
        versionInfo.url = System.getProperty("hdteach.serviceUrl") + "static/weex_config-" + server.latestWeexVersion + ".json";
        WeexVersionManager.getInstance().requestWeexVersion(versionInfo);
        assertTrue(AppTestSupport.waitUntil(() -> {
            List<PageInfo> pages = WeexVersionManager.getInstance().mConfigList;
            // Only entry 0 is read: once its bundle address starts with http, the fetched table is
            // taken to have replaced the one loaded before.
            return pages != null && pages.get(0).jsFileUrl.startsWith("http");
        }));
    }

    private WeexContainerActivity open(String page) {
        // router returns true when it finds the page. Its intent is taken from the application's
        // queue because it was started from the application.
        assertTrue(WeexManager.getInstance().router(app, page, true, false));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WeexContainerActivity.class, intent).setup().get();
    }

    @Test
    public void pageTableFromTheUpdateCheckBringsBundlesThatPagesRenderFrom() throws InterruptedException {
        // The shipped page table, read at start.
        assertTrue(AppTestSupport.waitUntil(() -> WeexVersionManager.getInstance().mConfigList != null));
        AppTestSupport.grantPermissions();
        CacheHelper.setBooleanCache("PermissionDialog", true);
        JSONObject guide = new JSONObject();
        guide.put("isInit", true);
        CacheSdk.getInstance().saveCache("GuidePage" + HDDeviceHelper.getAppVersion(), guide);
        // waitForStart waits until the splash starts its next activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitForStart(splash);

        File bundle = new File(app.getFilesDir(), "learning/index.js");
        // The stored version for the learning/index.js path turns 1.0.0 once that bundle has been
        // saved.
        assertTrue(AppTestSupport.waitUntil(() -> "1.0.0".equals(
                ShareStoreHelper.getString(app, "weex_file_version" + "learning/index.js"))));
        assertEquals("1.0.0", ShareStoreHelper.getString(app, "weex_config_version" + HDDeviceHelper.getAppVersion()));

        WeexContainerActivity page = open("learning/index.js?id=3");
        // The page is opened from the bundle's absolute file path; the id=3 query is not part of
        // getUrl.
        assertEquals(bundle.getAbsolutePath(), page.getUrl());
        AppTestSupport.waitUntil(() -> page.container.getChildCount() > 0);
        // The first rendered child's text contains the route, query included.
        assertTrue(((TextView) page.container.getChildAt(0)).getText().toString().contains("learning/index.js?id=3"));
        assertEquals(View.GONE, page.progressBar.getVisibility());
    }

    /** A page table whose version gains a part, "1.0.0" to "1.0.0.1", is fetched too. */
    @Test
    public void pageTableWithALongerVersionIsFetched() throws InterruptedException {
        ShareStoreHelper.putString(app, "weex_config_version" + HDDeviceHelper.getAppVersion(), "1.0.0");
        server.latestWeexVersion = "1.0.0.1";
        try {
            fetchPageTable();
        } finally {
            // Restored in finally so that later tests see 1.0.0 even if the fetch fails.
            server.latestWeexVersion = "1.0.0";
        }
        assertEquals("1.0.0.1", ShareStoreHelper.getString(app, "weex_config_version" + HDDeviceHelper.getAppVersion()));
    }

    @Test
    public void pageSwitchedToNativeOpensItsClassWithTheUrlParameters() throws InterruptedException {
        // jsSwitch 0 together with a class name makes the router open that activity instead of the
        // Weex container.
        server.weexPages.get("my/index.js").put("jsSwitch", 0);
        server.weexPages.get("my/index.js").put("name", MessageLoginActivity.class.getName());
        fetchPageTable();

        assertTrue(WeexManager.getInstance().router(app, "my/index.js?from=tab", true, false));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The route's query parameter from=tab arrives as a string extra. The default -1 for
        // render_type shows whether that extra was set at all.
        assertEquals("tab", intent.getStringExtra("from"));
        assertEquals(1, intent.getIntExtra("render_type", -1));
        // A path that is not in the table makes router return false.
        assertTrue(!WeexManager.getInstance().router(app, "nosuch/index.js", true, false));
    }

    @Test
    public void pageThatFailsToLoadOffersAReload() throws InterruptedException {
        // remove returns the bundle's bytes, so finally can put them back. Until then, loading
        // this page fails.
        byte[] credit = server.staticFiles.remove("weex/credit/index.js");
        WeexContainerActivity page;
        try {
            fetchPageTable();
            page = open("credit/index.js");
            // The reload offer is entryLayout turning visible, while nothing is rendered.
            assertTrue(AppTestSupport.waitUntil(() -> page.entryLayout.getVisibility() == View.VISIBLE));
            assertEquals(0, page.container.getChildCount());
            // the failure is reported as one JSON object
            List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag(CrashReporter.TAG);
            assertTrue(JSON.parseObject(reports.get(reports.size() - 1).msg).getString("mUrl").endsWith("credit/index.js"));
        } finally {
            server.staticFiles.put("weex/credit/index.js", credit);
        }
        // The bundle is back by now, so tapping the offer hides it and the page renders.
        page.entryLayout.performClick();
        assertEquals(View.GONE, page.entryLayout.getVisibility());
        assertTrue(AppTestSupport.waitUntil(() -> page.container.getChildCount() > 0));
        assertTrue(((TextView) page.container.getChildAt(0)).getText().toString().contains("credit/index.js"));
    }

    @Test
    public void guideThatFailsToLoadReportsAndLeadsHome() throws InterruptedException {
        byte[] guide = server.staticFiles.remove("weex/guide/index.js");
        try {
            fetchPageTable();
            WeexContainerActivity page = open("guide/index.js");
            // The guide page is opened from its http address, not from a local file.
            assertTrue(page.getUrl().startsWith("http"));
            // waitForStart returns the intent of the activity the page starts next.
            Intent next = AppTestSupport.waitForStart(page);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(page.isFinishing());
        } finally {
            server.staticFiles.put("weex/guide/index.js", guide);
        }
    }

    /**
     * With the user logged in, a page bundle from another host is fetched without the user's
     * token, while the API host (127.0.0.1, the backend's host) still gets it.
     */
    @Test
    public void bundleFromAnotherHostIsFetchedWithoutTheUsersToken() throws Exception {
        CacheValues.putString("JwtToken", "a.b.c");
        Map<String, String> authorization = new ConcurrentHashMap<>();
        // Port 0 takes any free port. Both host names reach this one server over loopback.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", exchange -> {
            // Headers are keyed by the Host name without its port. String.valueOf turns a missing
            // Authorization header into "null".
            authorization.put(exchange.getRequestHeaders().getFirst("Host").split(":")[0],
                    String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // An empty 404 is enough, since only the request headers are wanted.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        cdn.start();
        try {
            for (String host : new String[]{"127.0.0.1", "localhost"}) {
                Intent intent = new Intent(app, WeexContainerActivity.class);
                intent.putExtra("extra_url", "http://" + host + ":" + cdn.getAddress().getPort() + "/page.js");
                // setup starts each page's bundle fetch; the activities themselves are not kept.
                Robolectric.buildActivity(WeexContainerActivity.class, intent).setup();
            }
            // Both hosts must have been asked before the headers are compared.
            assertTrue(AppTestSupport.waitUntil(() -> authorization.size() == 2));
        } finally {
            cdn.stop(0);
        }
        assertEquals("Bearer a.b.c", authorization.get("127.0.0.1"));
        assertEquals("null", authorization.get("localhost"));
    }

    /**
     * A page's POST (as the engine's stream module hands it to the app's http adapter) to an API
     * address that already has a query is signed with sign as a parameter of its own.
     */
    @Test
    public void pagePostToAnAddressWithAQueryIsSigned() throws Exception {
        CacheValues.putString("JwtToken", "a.b.c");
        WXRequest request = new WXRequest();
        request.method = "POST";
        // The address already has a from=page query, so sign must be added to it.
        request.url = System.getProperty("hdteach.serviceUrl") + "api/v1/base/mapping-for-visitor?from=page";
        request.body = "{\"clientId\":\"weex-client\"}";
        request.timeoutMs = 5000;
        request.instanceId = "1";
        // No listener is passed, so the reply is not read here; the result is seen on the server
        // instead.
        WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(request, null);
        // The test waits for the server's clientBindings to map weex-client to visitor.
        assertTrue(AppTestSupport.waitUntil(() -> "visitor".equals(server.clientBindings.get("weex-client"))));
    }
}
