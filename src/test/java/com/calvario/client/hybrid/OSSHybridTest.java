package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSSHybridTest {

    private WeexPage bridge;

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
        bridge = new WeexPage();
    }

    private static void waitFor(List<JSONObject> replies) throws InterruptedException {
        for (int i = 0; i < 150 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The tree's OssUploadClient.BUCKET_NAME is empty, so the OSS client refuses the upload before
     * it asks for the STS token: the page hears the failed upload (status 0).
     */
    @Test
    public void uploadThatOssRefusesIsReportedWithStatusZero() throws Exception {
        IMHybridTest.loginAtBackend("13800000002");
        File video = File.createTempFile("lesson", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        List<JSONObject> replies = bridge.call("hdteach", "uploadOSS", "{\"localUrl\":\"file://" + video.getAbsolutePath() + "\"}");
        waitFor(replies);
        JSONObject data = replies.get(0).getJSONObject("data");
        assertEquals(0, data.getIntValue("status"));
        assertEquals("file://" + video.getAbsolutePath(), data.getString("localUrl"));

        JSONObject noFile = bridge.call("hdteach", "uploadOSS", "{}").get(0);
        assertFalse(noFile.getBooleanValue("success"));
    }
}
