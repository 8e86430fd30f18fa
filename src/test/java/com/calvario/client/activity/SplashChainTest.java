/*
 * Launches the splash screen with consent and the guide already stored, waits up to 10 s for it to
 * start the next activity, and checks which activity follows from the backend's banner map for
 * city 330100. The map belongs to the JVM-wide backend, so tearDown puts back whatever a test
 * changed. The last test sends a bodyless HEAD request through the app's OkHttp client.
 */
package com.calvario.client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.TestBackend;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.http.http.client.AndroidOkHttpClient;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.cache.CacheSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import backend.BackendServer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A launch after consent and after the guide: audit check, city, update check and banners against
 * the backend stand-in, then the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashChainTest {
    private BackendServer server;
    /**
     * Saved before any test alters the map, so tearDown can restore the original list for later
     * tests in the JVM.
     */
    private List<JSONObject> hangzhouBanners;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        server = TestBackend.get();
        hangzhouBanners = server.banners.get("330100");
        AppTestSupport.grantPermissions();
        // Marks the permission dialog as answered and the guide as seen, so splash goes on to its
        // requests.
        CacheHelper.setBooleanCache("PermissionDialog", true);
        JSONObject guide = new JSONObject();
        guide.put("isInit", true);
        // The guide key includes the app version, so only a guide stored for this version counts.
        CacheSdk.getInstance().saveCache("GuidePage" + HDDeviceHelper.getAppVersion(), guide);
    }

    @After
    public void tearDown() {
        // Restores the entry whether the test removed it or set it to null.
        server.banners.put("330100", hangzhouBanners);
    }

    private String nextPage() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitForStart returns null after 10 s with no start; the next line then throws
        // NullPointerException and the test fails.
        Intent next = AppTestSupport.waitForStart(splash);
        return next.getComponent().getClassName();
    }

    @Test
    public void bannerOfTheCityLeadsToTheAdvert() throws InterruptedException {
        // The city resolves to 330100. Its first banner's imageUri becomes the cached advert
        // image, and a banner leads to AdvertActivity.
        assertEquals(AdvertActivity.class.getName(), nextPage());
        assertEquals("330100", HDDeviceHelper.getCityId());
        assertEquals(hangzhouBanners.get(0).getString("imageUri"), CacheHelper.getStringCache("AdvertImageUrl"));
    }

    @Test
    public void noBannerLeadsHome() throws InterruptedException {
        // With no entry for the city, splash goes home without the advert.
        server.banners.remove("330100");
        assertEquals(HomeActivity.class.getName(), nextPage());
    }

    @Test
    public void failingBannerRequestShowsTheErrorAndStillGoesHome() throws InterruptedException {
        // A null list, unlike a removed one, makes the banner request fail. The app toasts the
        // error and still opens home.
        server.banners.put("330100", null);
        assertEquals(HomeActivity.class.getName(), nextPage());
        // The toast's text is read from its android.R.id.message view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("服务器异常", toast.getText().toString());
    }

    @Test
    public void requestWithoutABodyThroughTheApiClientIsSent() throws IOException {
        // HEAD carries no request body, and the call must still complete with 200 through the
        // client that getDNSInstance returns.
        Request head = new Request.Builder().url(System.getProperty("hdteach.serviceUrl") + "static/banner.png").head().build();
        try (Response response = AndroidOkHttpClient.getDNSInstance().newCall(head).execute()) {
            assertEquals(200, response.code());
        }
    }
}
