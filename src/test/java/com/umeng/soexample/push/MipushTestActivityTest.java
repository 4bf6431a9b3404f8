/*
 * Setting up MipushTestActivity must start AppActivity at once and leave itself finishing.
 */
package com.umeng.soexample.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.AppHarness;

public class MipushTestActivityTest extends AppHarness {

    @Test
    public void tappedPushOpensGame() throws Exception {
        MipushTestActivity m = Robolectric.buildActivity(MipushTestActivity.class).setup().get();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(m.isFinishing());
        // getReceiverInfo throws NameNotFoundException when the manifest declares no such
        // receiver, so this call alone fails the test if MeizuTestReceiver is missing.
        RuntimeEnvironment.getApplication().getPackageManager()
                .getReceiverInfo(new ComponentName(m, MeizuTestReceiver.class), 0);
    }
}
