/*
 * Tests the scan and parseQrCode bridge methods using QR codes that ZXing encodes and ImageIO
 * writes as PNGs. scan opens CustomScanActivity. The test picks a picture from its gallery entry
 * and feeds the result back, or opens the page without a gallery and expects a cancel. parseQrCode
 * accepts a file URL in localUri or the raw bytes in base64data. Because replies arrive
 * asynchronously, waitFor pumps the looper until the list fills.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.activity.scan.CustomScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanHybridTest {

    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        bridge = new WeexPage();
    }

    /** A PNG of the QR code of text, as a phone's screenshot of it would be. */
    private static byte[] qrPng(String text) throws Exception {
        // Encodes text into a 240 by 240 module matrix. Each set module becomes a black pixel and
        // every other pixel becomes white, in an RGB image.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes to a new temp file with a .png suffix and returns it.
     */
    private static File file(byte[] png) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        Files.write(file.toPath(), png);
        return file;
    }

    /**
     * Polls for up to 50 rounds of 100 ms looper time plus a 100 ms sleep, about 5 seconds in all,
     * and returns quietly if no reply came.
     */
    private static void waitFor(List<JSONObject> replies) throws InterruptedException {
        for (int i = 0; i < 50 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void scanPageReturnsTheCodeOfAPickedPictureOrACancel() throws Exception {
        // needGallery 1 asks for the gallery entry on the scan page. The title is passed through
        // to it.
        List<JSONObject> replies = bridge.call("hdteach", "scan", "{\"title\":\"扫课程码\",\"needGallery\":1}");
        Intent scan = shadowOf(bridge.activity).getNextStartedActivity();
        CustomScanActivity page = Robolectric.buildActivity(CustomScanActivity.class, scan).setup().get();
        // The camera gives no code here; the user taps the gallery entry (the last row).
        ViewGroup rows = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The gallery entry is the last child of the content view's root layout.
        TextView gallery = (TextView) rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("相册", gallery.getText().toString());
        gallery.performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // Started activities are kept per app: the scan page itself comes first.
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = shadowOf(page).getNextStartedActivityForResult().intent;
        }
        // Returns RESULT_OK with a file URI of a QR picture. The page decodes it and the bridge
        // replies with the encoded text as content.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file(qrPng("https://h5.example/course/42")))));
        waitFor(replies);
        assertEquals("https://h5.example/course/42", replies.get(0).getJSONObject("data").getString("content"));

        // With needGallery 0, just setting up the scan page, with nothing scanned or picked,
        // answers the call with success false and errMsg "scan cancel".
        List<JSONObject> cancelled = bridge.call("hdteach", "scan", "{\"needGallery\":0}");
        Robolectric.buildActivity(CustomScanActivity.class, shadowOf(bridge.activity).getNextStartedActivity()).setup();
        assertFalse(cancelled.get(0).getBooleanValue("success"));
        assertEquals("scan cancel", cancelled.get(0).getString("errMsg"));
    }

    @Test
    public void parseQrCodeReadsAFileOrBase64() throws Exception {
        // The same PNG bytes are sent once as a file and once as base64, and both must decode to
        // the same text.
        byte[] png = qrPng("HD-ORDER-7");
        List<JSONObject> fromFile = bridge.call("hdteach", "parseQrCode",
                "{\"localUri\":\"file://" + file(png).getAbsolutePath() + "\"}");
        waitFor(fromFile);
        assertEquals("HD-ORDER-7", fromFile.get(0).getJSONObject("data").getString("content"));

        List<JSONObject> fromBase64 = bridge.call("hdteach", "parseQrCode",
                "{\"base64data\":\"" + Base64.getEncoder().encodeToString(png) + "\"}");
        waitFor(fromBase64);
        assertEquals("HD-ORDER-7", fromBase64.get(0).getJSONObject("data").getString("content"));

        // A file that does not exist is answered at once, without waitFor, with an error message.
        JSONObject missing = bridge.call("hdteach", "parseQrCode", "{\"localUri\":\"file:///no/such.png\"}").get(0);
        assertEquals("image file is not exist", missing.getString("errMsg"));
    }
}
