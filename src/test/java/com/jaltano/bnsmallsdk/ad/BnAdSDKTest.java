/*
 * Drives the ad API end to end through BnQdSDK.getInstance() against the harness's scripted
 * server, and checks the result codes each callback receives, in order. Most tests start an
 * activity and initialise the SDK, then call ad() to load or show a position and wait for a given
 * number of codes. server.set changes the server's answers before or between calls. Splash, reward
 * and float ads are checked by the intents, views, fragments and notifications they leave behind.
 * hold() pulls an ad library's pending main-looper callbacks to act as a network that has not
 * answered.
 */
package com.jaltano.bnsmallsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import support.AppHarness;

public class BnAdSDKTest extends AppHarness {
    private Activity act;

    /**
     * Builds the params from adpos_id plus kv read as key, value pairs, so kv must have even
     * length; show picks showAd over loadingAd. It returns once the callback holds at least n
     * codes, so an n of 0 returns at once, before any answer.
     */
    private Cb ad(boolean show, int n, String pos, String... kv) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("adpos_id", pos);
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        final Cb cb = new Cb();
        if (show) {
            BnQdSDK.getInstance().showAd(act, m, cb);
        } else {
            BnQdSDK.getInstance().loadingAd(act, m, cb);
        }
        waitUntil(() -> cb.codes.size() >= n);
        return cb;
    }

    private void init() {
        act = startActivity();
        initSdk(act);
    }

    @Test
    public void videoPreloadIsShownFromCacheForEachAdvertiser() throws Exception {
        init();
        assertEquals(Arrays.asList(1, 4, 2), ad(true, 3, "1001").codes);
        for (String pos : new String[]{"1001", "1002", "1004", "1005"}) {
            Cb load = ad(false, 1, pos);
            assertEquals(pos + load.json(), 5, load.code());
            assertEquals("1", load.json().getString("ad_type"));
            // With the position removed from the server, the show below can only succeed from what
            // this load cached.
            server.set("ads." + pos, null);
            Cb show = ad(true, 3, pos);
            assertEquals(pos, Arrays.asList(1, 4, 2), show.codes);
            assertEquals(pos, show.json().getString("ad_id"));
        }
        // Each position's cached ad is used up by its show and its server entry is gone, so a
        // second show of 1002 finds nothing.
        Cb again = ad(true, 1, "1002");
        assertEquals(0, again.code());
        assertTrue(again.json().getString("msg"), again.json().getString("msg").contains("no ad"));
    }

    @Test
    public void errorsAnswerZeroWithMessage() throws Exception {
        act = startActivity();
        Cb early = ad(false, 1, "1001");
        assertEquals(0, early.code());
        assertEquals("SDK未初始化", early.json().getString("msg"));
        // The BN_SWITCH_GDT_SDK switch is written into the live manifest metadata before initSdk,
        // so init sees it off; with it off, 1002 later answers the no-matching-function message.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.putBoolean("BN_SWITCH_GDT_SDK", false);
        initSdk(act);
        for (String pos : new String[]{"1004", "1005"}) {
            // An empty adunion_adid from the server must be reported as a missing position id for
            // both positions.
            server.set("ads." + pos + ".adunion_adid", "\"\"");
            assertEquals(pos, "获取广告位ID为空，请传入有效的广告位ID", ad(false, 1, pos).json().getString("msg"));
        }
        assertEquals(0, ad(true, 1, "").code());
        assertEquals(0, ad(false, 1, "9999").code());
        Cb off = ad(true, 1, "1002");
        assertEquals(0, off.code());
        assertEquals("没有对应的广告功能", off.json().getString("msg"));
        // With n of 0, 1003 answers nothing while its started activity is never created, so own
        // stays empty and the next show is refused as already showing.
        Cb own = ad(true, 0, "1003");
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(act).getNextStartedActivity());
        Cb second = ad(true, 1, "1001");
        assertEquals(Arrays.asList(0), second.codes);
        assertEquals("广告正在展示中", second.json().getString("msg"));
        assertTrue(own.codes.isEmpty());
    }

    @Test
    public void csjWithoutAppIdAnswersNotInitialised() throws Exception {
        server.set("init.adcsj_appid", "\"\"");
        init();
        Cb show = ad(true, 1, "1001");
        assertEquals(Arrays.asList(0), show.codes);
        assertEquals("广告加载失败，广告未初始化", show.json().getString("msg"));
        // 2001 and the splash at 3001 fail the same way; the splash's 0 arrives only after the
        // main looper is idled.
        assertEquals(Arrays.asList(0), ad(true, 1, "2001").codes);
        Cb splash = splash("3001", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), splash.codes);
    }

    @Test
    public void csjLoadAnswersOnlyOnceAndOnlyItsOwnCaller() throws Exception {
        init();
        // first goes through the public API. The second load is made on BnAdSDK directly with
        // hand-set obtain data for the same position, so two loads of 1001 are in flight at once.
        Cb first = ad(false, 1, "1001");
        BnAdEntity entity = new BnAdEntity("1001", new HashMap<String, Object>());
        entity.setObtainData(new Gson().fromJson("{\"type\":1,\"adunion_id\":1,\"adunion_adid\":\"csj_reward_1001\"}", AdObtainEntity.class));
        List<Integer> slow = new ArrayList<>();
        BnAdSDK.getInstance().loadingAd(entity, (e, code, msg) -> slow.add(code));
        // Holds the ad library's queued callbacks so its answer to the second load stays pending
        // while five seconds of looper time pass.
        List<Runnable> held = hold("com.bytedance");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // first keeps its single 5 and slow gets a single 0, so neither caller receives the
        // other's answer; releasing the held work late adds no second code.
        assertEquals(Arrays.asList(5), first.codes);
        assertEquals(Arrays.asList(0), slow);
        held.forEach(Runnable::run);
        assertEquals(Arrays.asList(0), slow);
    }

    @Test
    public void bannerIsAddedToContentViewAtItsKeypadPlace() throws Exception {
        init();
        ViewGroup content = act.findViewById(android.R.id.content);
        // Pairs of position and location. Locations read as phone-keypad cells, so 9 is bottom
        // right, 1 is top left and 7 is bottom left, which matches gravity.
        String[] cases = {"2001", "9", "2002", "1", "2004", "1", "2005", "7"};
        int[] gravity = {Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.LEFT, Gravity.BOTTOM | Gravity.LEFT};
        for (int i = 0; i < gravity.length; i++) {
            String pos = cases[2 * i];
            Cb cb = ad(true, 1, pos, "location", cases[2 * i + 1]);
            assertEquals(pos, Arrays.asList(1), cb.codes);
            // Each banner is appended to the content view, so the count grows by one per case and
            // the new banner sits at index i.
            assertEquals(pos, i + 1, content.getChildCount());
            View banner = content.getChildAt(i);
            assertEquals(pos, gravity[i], ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        }
    }

    /**
     * Shows pos with a two-second limitTime and n of 0, then builds BnSplashActivity from the
     * recorded intent. When silent, the activity only gets onCreate and the callbacks of the
     * com.qq package are held, so the ad never answers and only the time limit can end it.
     */
    private Cb splash(String pos, boolean silent) throws Exception {
        Cb cb = ad(true, 0, pos, "limitTime", "2");
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(BnSplashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BnSplashActivity> c = Robolectric.buildActivity(BnSplashActivity.class, intent);
        if (!silent) {
            c.setup();
        } else {
            InstrumentationRegistry.getInstrumentation().callActivityOnCreate(c.get(), null);
            hold("com.qq");
        }
        return cb;
    }

    /** Takes the ad stand-in's pending work off the main looper, as a network that has not answered yet. */
    private static List<Runnable> hold(String pkg) throws Exception {
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        List<Message> drop = new ArrayList<>();
        // Walks the queue's private linked list from its head message through each next field.
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(pkg)) {
                drop.add(m);
            }
        }
        // Callbacks are removed only after the walk so the list is not changed while it is
        // traversed; each is kept so the caller can run it later.
        List<Runnable> held = new ArrayList<>();
        for (Message m : drop) {
            held.add(m.getCallback());
            m.getTarget().removeCallbacks(m.getCallback());
        }
        return held;
    }

    @Test
    public void splashAnswersShowThenCloseOrZeroOnTimeLimit() throws Exception {
        init();
        // With the activity fully set up, each position answers 1 then 2 once the looper runs.
        for (String pos : new String[]{"3001", "3002"}) {
            Cb cb = splash(pos, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pos, Arrays.asList(1, 2), cb.codes);
        }
        Cb cb = splash("3002", true);
        // For the silent splash there is no code after two seconds of looper time and a single 0
        // by four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cb.codes.toString(), cb.codes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(0), cb.codes);
        // Started without the ad's extras, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(BnSplashActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void floatPreloadThenShowDownloadsApkOrOpensPage() throws Exception {
        init();
        // Float preload answers 5 with a loading_id made of bn_float_ and the position; the show
        // must pass that id back with ad_function float.
        Cb apk = ad(false, 1, "5001");
        assertEquals(5, apk.code());
        String id = apk.json().getString("loading_id");
        assertTrue(id.startsWith("bn_float_5001"));
        assertTrue(apk.json().getString("float_pic").endsWith("/media/cover.png"));
        assertEquals(Arrays.asList(3), ad(true, 1, "5001", "ad_function", "float", "loading_id", id).codes);
        // Showing the 5001 float downloads an APK: an install intent for game.apk is started from
        // the application and one notification is posted.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(install.getData().getPath().endsWith("game.apk"));
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        String page = ad(false, 1, "5002").json().getString("loading_id");
        assertEquals(Arrays.asList(3), ad(true, 1, "5002", "ad_function", "float", "loading_id", page).codes);
        // 5002 opens a full-screen web dialog instead, found by its fragment tag.
        assertNotNull(act.getFragmentManager().findFragmentByTag("fullscreen_web_dialog"));
        // An unknown loading_id answers 0 with the empty-data message. With bnAdinfo removed from
        // the server, a show without a loading_id also answers 0.
        Cb none = ad(true, 1, "5002", "ad_function", "float", "loading_id", "x");
        assertEquals(Arrays.asList(0), none.codes);
        assertEquals("悬浮广告展示失败，数据为空", none.json().getString("msg"));
        server.set("ads.5002.bnAdinfo", null);
        assertEquals(Arrays.asList(0), ad(true, 1, "5002").codes);
    }
}
