/*
 * Opens an H5 page through the Nebula router and calls its WebViewClient's shouldInterceptRequest
 * directly for script URLs served by a local JDK HTTP server. The server counts the requests that
 * reach it. A second identical request that returns the same body without raising the count has
 * therefore been answered from the cache. A second case serves a gzip body to check that the
 * stored copy comes back unzipped.
 */
package com.calvario.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calvario.client.AppTestSupport;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.NebulaTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * An H5 page's static resources go through the app's web resource cache: the first request is
 * fetched and stored, the next one is served from disk.
 */
@RunWith(RobolectricTestRunner.class)
public class HDCacheManagerTest {

    private HttpServer server;
    /**
     * Requests that reached the server; cache hits leave it unchanged.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshCaches();
        // Port 0 lets the system pick a free loopback port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/static/app.js", exchange -> {
            fetches.incrementAndGet();
            byte[] body = "var lesson = 1;".getBytes(StandardCharsets.UTF_8);
            // A fixed length from the byte count, so the body is sent in one piece rather than
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, so each test binds a new server.
        server.stop(0);
    }

    /**
     * Drains a response's stream into a UTF-8 string; the loop stops when read returns -1 at end
     * of stream.
     */
    static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    @Test
    public void secondRequestOfAResourceIsServedFromDisk() throws Exception {
        Activity screen = NebulaTestSupport.screen();
        HDNebulaManager.getInstance().router(screen, "https://www.example/course.html", false);
        NebulaTestSupport.open(screen);
        WebView webView = NebulaTestSupport.topPage().getWebView();
        // The script lives on the local server, not on the page's host.
        String js = "http://127.0.0.1:" + server.getAddress().getPort() + "/static/app.js";

        assertEquals("var lesson = 1;", read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, js)));
        assertEquals("var lesson = 1;", read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, js)));
        // The second answer never reached the server.
        assertEquals(1, fetches.get());
    }

    /** The server names the header "Content-encoding"; the stored gzip body is still unzipped. */
    @Test
    public void gzippedResourceIsServedUnzippedFromDisk() throws Exception {
        server.createContext("/static/lesson.js", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write("var lesson = 2;".getBytes(StandardCharsets.UTF_8));
            }
            // HttpServer's Headers stores each key with only its first letter upper case, so this
            // goes out as Content-encoding.
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The declared length is the compressed size, since the body is sent zipped.
            exchange.sendResponseHeaders(200, zipped.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zipped.writeTo(out);
            }
        });
        Activity screen = NebulaTestSupport.screen();
        HDNebulaManager.getInstance().router(screen, "https://www.example/course.html", false);
        NebulaTestSupport.open(screen);
        WebView webView = NebulaTestSupport.topPage().getWebView();
        String js = "http://127.0.0.1:" + server.getAddress().getPort() + "/static/lesson.js";

        // Even the first, fetched answer comes back already unzipped.
        assertEquals("var lesson = 2;", read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, js)));
        assertEquals("var lesson = 2;", read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, js)));
    }
}
