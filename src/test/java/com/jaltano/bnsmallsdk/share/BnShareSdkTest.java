/*
 * Drives the SDK's share flow inside a Robolectric-built game activity and checks the answer each
 * share target gives through the callback. share() starts a share with the extra "ex1" and idles
 * the main looper so the picker dialog tagged "share" is attached. targets() then reads that
 * dialog's buttons in layout order, so the tests pick a target by its index there. foreground()
 * rewrites the process list the shadow ActivityManager reports, letting a test make the app look
 * backgrounded and then foregrounded around a trip to WeChat.
 */
package com.jaltano.bnsmallsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltano.bnsmallsdk.sdk.BnQdSDK;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.AppHarness;

public class BnShareSdkTest extends AppHarness {

    /**
     * Built and set up when the test object is constructed, so each test gets a fresh resumed
     * AppActivity whose lifecycle the controller can still drive later.
     */
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    private final Activity activity = controller.get();

    private Cb share() {
        Cb cb = new Cb();
        BnQdSDK.getInstance().share(activity, "ex1", cb);
        // Without this idle the posted work has not run yet, and the "share" fragment lookup in
        // targets() would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return cb;
    }

    private List<Button> targets() {
        // Assumes the dialog's root view is a ViewGroup whose direct children are all Buttons; any
        // other child type fails with ClassCastException.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("share");
        ViewGroup list = (ViewGroup) dialog.getView();
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            buttons.add((Button) list.getChildAt(i));
        }
        return buttons;
    }

    private static void assertAnswer(Cb cb, int code, String type, String msg) throws Exception {
        JSONObject json = cb.json();
        // Checks the latest answer, not the first; the whole JSON is the failure message, so a
        // wrong code shows type and msg too.
        assertEquals(json.toString(), code, cb.code());
        assertEquals(type, json.getString("type"));
        assertEquals(msg, json.getString("msg"));
        assertEquals("ex1", json.getString("extra"));
    }

    private void foreground(boolean on) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = activity.getPackageName();
        // IMPORTANCE_CACHED marks the process as not in the foreground for the code that reads the
        // process list.
        info.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void wechatAnswersOnReturnFromWechat() throws Exception {
        initSdk(activity);
        Cb cb = share();
        List<Button> buttons = targets();
        assertEquals(4, buttons.size());
        assertEquals("微信,微信朋友圈,QQ,QQZone", buttons.get(0).getText() + "," + buttons.get(1).getText() + ","
                + buttons.get(2).getText() + "," + buttons.get(3).getText());
        // Index 1 is the second button, the moments target in the order checked just above.
        buttons.get(1).performClick();
        waitUntil(() -> WxShareHelper.getInstance().getIsToWx());
        // Between leaving and returning no answer may arrive; the assertion after the stop checks
        // that the list is still empty.
        foreground(false);
        controller.pause().stop();
        assertTrue(cb.codes.isEmpty());
        foreground(true);
        // Only after the process reads as foreground again and the activity resumes does the
        // answer come, exactly once: code 1, type "1", msg "ok".
        controller.restart().start().resume();
        assertAnswer(cb, 1, "1", "ok");
        assertEquals(1, cb.codes.size());
    }

    @Test
    public void qqAnswersThroughActivityResult() throws Exception {
        initSdk(activity);
        Cb cb = share();
        targets().get(2).performClick();
        // The QQ launch happens after the click and not within it, so the test waits for the
        // started-for-result intent before taking it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent toQq = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("mqqapi", toQq.getData().getScheme());
        // Feeding RESULT_OK back through the activity's result path gives code 1 with type "2";
        // the canceled QQZone result below gives code 0 with type "3".
        shadowOf(activity).receiveResult(toQq, Activity.RESULT_OK, null);
        assertAnswer(cb, 1, "2", "ok");

        cb = share();
        targets().get(3).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertAnswer(cb, 0, "3", "取消分享");

        // With the server's secret changed, the QQ click answers code 0 with "sign error" without
        // any activity result being fed back, so the test just awaits the callback.
        server.set("secret", "\"other\"");
        cb = share();
        targets().get(2).performClick();
        cb.await();
        assertAnswer(cb, 0, "2", "sign error");
    }

    @Test
    public void noShareBeforeInitOrWithoutAppIds() throws Exception {
        Cb cb = share();
        // Before initSdk the share has already answered code 0 by the time share() returns from
        // its looper idle.
        assertEquals(0, cb.code());
        assertEquals("SDK未初始化", cb.json().getString("msg"));
        // Removing both app ids from the init config makes a later share fail with code 0, and the
        // answer still echoes the caller's extra.
        server.set("init.wxshare_appid", null);
        server.set("init.qqshare_appid", null);
        initSdk(activity);
        cb = share();
        assertEquals(0, cb.code());
        assertEquals("分享失败，数据错误", cb.json().getString("msg"));
        assertEquals("ex1", cb.json().getString("extra"));
    }
}
