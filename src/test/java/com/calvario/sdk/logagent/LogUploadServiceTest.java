/*
 * Calls LogUploadService's handler directly with an empty intent, against a logs folder that holds
 * one user log of two lines and the temporary log. It then counts the SLS log lines that carry
 * event-name=user_log together with either line's text. It expects two such lines, the user log
 * deleted, the temporary log kept, and the static Constants.pendingLogCount back at zero.
 */
package com.calvario.sdk.logagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.calvario.client.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The log upload service sends each user log file, line by line, to the log service and removes
 * it; the temporary log being written is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void userLogFilesAreSentAndRemoved() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        dir.mkdirs();
        File userLog = new File(dir, "userLog1.txt");
        Files.write(userLog.toPath(), "open_course\nplay_video\n".getBytes(StandardCharsets.UTF_8));
        File tempLog = new File(dir, "userTempLog.txt");
        Files.write(tempLog.toPath(), "writing\n".getBytes(StandardCharsets.UTF_8));

        // The handler runs on the test thread, so all sending and deleting is done when it
        // returns.
        Robolectric.buildIntentService(LogUploadService.class).get().onHandleIntent(new Intent());

        int sent = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SLS")) {
            // Each of the two file lines should produce one matching entry: open_course and
            // play_video give a count of 2.
            if (item.msg.contains("event-name=user_log") && (item.msg.contains("open_course") || item.msg.contains("play_video"))) {
                sent++;
            }
        }
        assertEquals(2, sent);
        assertFalse(userLog.exists());
        assertEquals(true, tempLog.exists());
        // pendingLogCount is static and shared with the connectivity receiver's test, so this is
        // what that receiver reads afterwards.
        assertEquals(0, Constants.pendingLogCount);
    }
}
