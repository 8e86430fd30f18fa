/*
 * Sends files through the uploadOSS bridge after a backend login and checks each reply. For
 * successful uploads it reads the stored object back from the OSS endpoint to compare bytes.
 * upload waits for the asynchronous reply and requires that it echoes the file URL it was sent.
 * Files that are missing, and calls with no file at all, are checked separately.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSSHybridTest {

    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        bridge = new WeexPage();
    }

    /** Uploads the file as a page does and returns the reply's data. */
    private JSONObject upload(File file) throws Exception {
        List<JSONObject> replies = bridge.call("hdteach", "uploadOSS", "{\"localUrl\":\"file://" + file.getAbsolutePath() + "\"}");
        assertTrue(AppTestSupport.waitUntil(() -> !replies.isEmpty()));
        JSONObject data = replies.get(0).getJSONObject("data");
        assertEquals("file://" + file.getAbsolutePath(), data.getString("localUrl"));
        return data;
    }

    /**
     * A picture and a video go up with the backend's STS credentials to the OSS stand-in, under
     * the app's upload key; the stored objects read back as the files sent.
     */
    @Test
    public void pictureAndVideoUploadAndReadBackFromTheBucket() throws Exception {
        // Logs in at the backend first, using the helper from IMHybridTest.
        IMHybridTest.loginAtBackend("13800000002");
        File picture = File.createTempFile("answer", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        File video = File.createTempFile("lesson", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        for (File file : new File[]{picture, video}) {
            JSONObject data = upload(file);
            assertEquals(1, data.getIntValue("status"));
            String key = data.getString("httpUrl").substring("https://".length());
            assertTrue(key, key.startsWith("hdteach-app/dev/upload/"));
            try (InputStream in = new URL(System.getProperty("hdteach.ossEndpoint") + "hdteach/" + key).openStream()) {
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void missingFileIsReportedWithStatusZero() throws Exception {
        IMHybridTest.loginAtBackend("13800000002");
        // Takes the path of a fresh temp file and deletes it, so the upload is sent a path that
        // does not exist. The reply still arrives, with status 0.
        File gone = new File(File.createTempFile("lesson", ".mp4").getPath());
        gone.delete();
        assertEquals(0, upload(gone).getIntValue("status"));

        // A call without localUrl is answered at once with success false.
        JSONObject noFile = bridge.call("hdteach", "uploadOSS", "{}").get(0);
        assertFalse(noFile.getBooleanValue("success"));
    }
}
