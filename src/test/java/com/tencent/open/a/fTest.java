/*
 * Calls the one-letter methods of f with the tag "fT" and checks what reaches Robolectric's log
 * and the files under f.fileConfig.dir. Global.setContext comes first, and the file text is
 * expected to include a line carrying the application's package name. Logcat must get all six
 * messages in call order, at VERBOSE, DEBUG, INFO, WARN, ERROR and ERROR, with the throwable's
 * text in the last. The files must hold every message except the verbose one.
 */
package com.tencent.open.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.open.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class fTest {

    @Test
    public void linesGoToLogcatAndFileUnderMask() throws Exception {
        Global.setContext(RuntimeEnvironment.getApplication());
        f.b();
        f.a("fT", "verbose1");
        f.b("fT", "debug2");
        f.c("fT", "info4");
        f.d("fT", "warn8");
        f.e("fT", "error16");
        f.b("fT", "failed16", new IllegalStateException("boom"));
        f.b();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fT");
        assertEquals(6, logs.size());
        int[] types = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR};
        for (int i = 0; i < 6; i++) {
            assertEquals(logs.get(i).msg, types[i], logs.get(i).type);
        }
        assertTrue(logs.get(5).msg.contains("boom"));

        StringBuilder text = new StringBuilder();
        // Every file in the directory is concatenated; the checks below use contains, so the order
        // of listFiles does not matter.
        for (File file : f.fileConfig.dir.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        String log = text.toString();
        // On a thread named "main" t is "/[main]", so the debug line must read "D/[main][fT]
        // debug2" followed by a newline.
        String t = "/[" + Thread.currentThread().getName() + "]";
        assertTrue(log, log.contains("A" + t + "[openSDK_LOG] " + RuntimeEnvironment.getApplication().getPackageName() + " SDK_VERSION"));
        // The verbose message reaches logcat but must not reach the file.
        assertFalse(log, log.contains("verbose1"));
        String[] lines = {"D" + t + "[fT] debug2\n", "I" + t + "[fT] info4\n", "W" + t + "[fT] warn8\n",
                "E" + t + "[fT] error16\n", "E" + t + "[fT] failed16\njava.lang.IllegalStateException: boom"};
        for (String line : lines) {
            assertTrue(log, log.contains(line));
        }
    }
}
