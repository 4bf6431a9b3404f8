/*
 * ProcessUtil.getProcessName must return the name of the process whose pid equals Process.myPid()
 * among those the ActivityManager reports, and null when none matches. The shadow's process list
 * is replaced to drive both cases, and the "other" entry uses myPid() + 1, so it never matches.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilTest {

    @Test
    public void processNameIsTheOneWithOurPid() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityManager am = ctx.getSystemService(ActivityManager.class);
        RunningAppProcessInfo other = new RunningAppProcessInfo("other", Process.myPid() + 1, null);
        RunningAppProcessInfo push = new RunningAppProcessInfo("org.cocos2dx.javascript:channel", Process.myPid(), null);
        shadowOf(am).setProcesses(Arrays.asList(other, push));
        assertEquals("org.cocos2dx.javascript:channel", ProcessUtil.getProcessName(ctx));
        shadowOf(am).setProcesses(Arrays.asList(other));
        assertNull(ProcessUtil.getProcessName(ctx));
    }
}
