/*
 * Tests the image bridge methods takeImage, selectVedio and saveImage by calling them through a
 * WeexPage under Robolectric and checking the JSON replies. Each call returns a list that stays
 * empty until the bridge answers. Tests therefore either cause the answer themselves, by
 * dismissing the dialog or calling the picker's listener, or poll with waitFor. setUp resets the
 * caches, waits out the picker's reopen guard, and then makes a new bridge. The saveImage test
 * covers a reply refused before permissions are granted, a base64 data URL saved to a file, a
 * download from the test backend, and a failed download.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.client.TestBackend;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageHybridTest {

    /**
     * A new bridge is made for each test in setUp, after the 800 ms wait, so no replies or started
     * activities carry over from one test to the next.
     */
    private WeexPage bridge;

    @Before
    public void setUp() throws InterruptedException {
        AppTestSupport.freshCaches();
        // The picker ignores an open that comes within 800 ms (real time) of the last one.
        Thread.sleep(800);
        bridge = new WeexPage();
    }

    private static LocalMedia picked(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        return media;
    }

    /**
     * Polls for at most 50 rounds. Each round advances the main looper by 100 ms of Robolectric
     * time and sleeps 100 ms of real time, so it gives up after about 5 seconds. On timeout it
     * returns quietly and leaves the list empty, so the caller's get(0) then fails.
     */
    private static void waitFor(List<JSONObject> replies) throws InterruptedException {
        for (int i = 0; i < 50 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void takeImageOffersCameraOrAlbumAndReturnsThePickedImages() {
        List<JSONObject> replies = bridge.call("hdteach", "takeImage", "{\"maxNumber\":3}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.data_view);
        // Runs the posted main-thread work so the dialog's list has its adapter content before it
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView only creates view holders after measure and layout. Forcing an exact 1080
        // by 1000 size lets findViewHolderForAdapterPosition(1) return a holder instead of null.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1000);
        // The row at position 1 is the one that starts the album picker, as the asserts below
        // check.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(bridge.activity).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The maxNumber of 3 from the call becomes the picker's maxSelectNum.
        assertEquals(3, PictureSelectionConfig.getInstance().maxSelectNum);
        // The picker hands the user's choice to the listener the call gave it.
        PictureSelectionConfig.listener.onResult(Arrays.asList(picked("/sdcard/DCIM/a.jpg"), picked("/sdcard/DCIM/b.jpg")));
        // In data, "image" holds the first pick and "images" holds every pick in order, so index 1
        // is b.jpg.
        JSONObject data = replies.get(0).getJSONObject("data");
        assertEquals("file:///sdcard/DCIM/a.jpg", data.getJSONObject("image").getString("localUrl"));
        assertEquals("file:///sdcard/DCIM/b.jpg", data.getJSONArray("images").getJSONObject(1).getString("localUrl"));
    }

    @Test
    public void takeImageDialogClosedWithoutChoiceCancels() {
        List<JSONObject> replies = bridge.call("hdteach", "takeImage", "{\"maxNumber\":1}");
        // Dismissing the dialog without choosing anything answers the call at once with errCode
        // -1.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, replies.get(0).getIntValue("errCode"));
    }

    @Test
    public void selectVedioReturnsThePickedVideos() {
        // No choice dialog appears here: selectVedio starts the picker directly.
        List<JSONObject> replies = bridge.call("hdteach", "selectVedio", "{\"maxNumber\":1}");
        assertEquals(PictureSelectorActivity.class.getName(),
                shadowOf(bridge.activity).getNextStartedActivity().getComponent().getClassName());
        PictureSelectionConfig.listener.onResult(Arrays.asList(picked("/sdcard/DCIM/v.mp4")));
        assertEquals("file:///sdcard/DCIM/v.mp4",
                replies.get(0).getJSONObject("data").getJSONArray("images").getJSONObject(0).getString("localUrl"));
    }

    @Test
    public void saveImageStoresABase64OrDownloadedImageInTheGallery() throws Exception {
        // Before grantPermissions the call is answered at once with errCode 1000, so the "abc"
        // payload is never used.
        JSONObject denied = bridge.call("hdteach", "saveImage", "{\"base64Url\":\"abc\"}").get(0);
        assertEquals(1000, denied.getIntValue("errCode"));

        AppTestSupport.grantPermissions();
        // A 20 by 20 bitmap is encoded as a PNG and sent as a data URL. The reply's localUrl must
        // point to a file that is not empty.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        JSONObject saved = bridge.call("hdteach", "saveImage",
                "{\"base64Url\":\"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}").get(0);
        String local = saved.getJSONObject("data").getString("localUrl");
        assertTrue(new File(local.substring("file://".length())).length() > 0);

        // Gets the test backend before the download, which asks for static/poster.png under the
        // hdteach.serviceUrl base.
        TestBackend.get();
        List<JSONObject> downloaded = bridge.call("hdteach", "saveImage",
                "{\"httpUrl\":\"" + System.getProperty("hdteach.serviceUrl") + "static/poster.png\"}");
        // The download answers asynchronously, so the looper is pumped until the reply arrives.
        waitFor(downloaded);
        String file = downloaded.get(0).getJSONObject("data").getString("localUrl");
        assertTrue(new File(file.substring("file://".length())).length() > 0);

        // The test expects nothing to accept a connection on port 1 of the loopback address, so
        // the download fails and the reply carries errCode 1001.
        List<JSONObject> failed = bridge.call("hdteach", "saveImage", "{\"httpUrl\":\"http://127.0.0.1:1/x.png\"}");
        waitFor(failed);
        assertEquals(1001, failed.get(0).getIntValue("errCode"));
    }
}
