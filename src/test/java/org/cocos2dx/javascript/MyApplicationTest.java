/*
 * Builds AppActivity, which also runs the application's start-up, then checks logcat for each push
 * and analytics registration with its configured ids. It also expects a registration success log
 * ending in twelve hex digits, that JiuzunTools holds this activity, and that the only script sent
 * is one loadVideoAdHandle(0). Last, it sends the activity to the background and back while
 * capturing System.out, and expects "backtofore" to be printed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.AppHarness;

public class MyApplicationTest extends AppHarness {

    @Test
    public void appStartsServicesThenGame() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
            logs.add(i.tag + " " + i.msg);
        }
        assertTrue(logs.toString(), logs.containsAll(Arrays.asList("GDTAction init 1110000001",
                "UMConfigure init ym0000000000000000000001 game 1 ympushsecret0001",
                "MiPushRegistar register 2882303761500000001 5150000000001", "HuaWeiRegister register",
                "MeizuRegister register 100001 meizukey0001", "OppoRegister register oppokey0001 opposecret0001")));
        // matches must cover the whole "tag message" string, so it has to end with a dash and
        // exactly twelve lowercase hex digits.
        assertTrue(logs.toString(), logs.stream().anyMatch(s -> s.matches("===YM 注册成功.*-[0-9a-f]{12}")));
        assertSame(c.get(), JiuzunTools.getAppActivityObj());
        assertEquals(Arrays.asList("NativeJSMgr.loadVideoAdHandle(0);"), js);
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            c.pause().stop().restart().start().resume();
        } finally {
            // Restored in finally so later tests print to the real stream even if a lifecycle step
            // throws.
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("backtofore"));
    }
}
