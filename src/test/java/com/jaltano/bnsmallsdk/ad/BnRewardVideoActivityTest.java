/*
 * Checks the reward video screen that showAd opens for position 1003: download and play, the
 * countdown, the reward and close codes, the APK action, muting, and that a failed or cut-short
 * download leaves no cached file. show() asks for the ad, takes the started intent and builds the
 * activity from it. The tests then act on views found by resource name and fire the shadow
 * player's listeners by hand.
 */
package com.jaltano.bnsmallsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.utils.HashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import support.AppHarness;

public class BnRewardVideoActivityTest extends AppHarness {
    private Activity act;

    /**
     * Returns a set-up controller; the caller's Cb receives the ad's codes while the activity
     * runs.
     */
    private ActivityController<BnRewardVideoActivity> show(Cb cb) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("adpos_id", "1003");
        BnQdSDK.getInstance().showAd(act, m, cb);
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(BnRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BnRewardVideoActivity.class, intent).setup();
    }

    private static View find(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void ownVideoDownloadsPlaysRewardsAndOffersTheApk() throws Exception {
        act = startActivity();
        initSdk(act);
        Cb cb = new Cb();
        Activity a = show(cb).get();
        final ShadowVideoView vv = shadowOf((VideoView) find(a, "bn_vv"));
        // The prepared listener being set is taken as the sign that the downloaded video reached
        // the player.
        waitUntil(() -> vv.getOnPreparedListener() != null);
        assertNotNull("video downloaded", vv.getOnPreparedListener());
        // A 14.2 s video shows 15 at the start and 12 after a seek to 3.4 s plus 200 ms of looper
        // time.
        vv.setDuration(14200);
        vv.getOnPreparedListener().onPrepared(null);
        TextView time = (TextView) find(a, "bn_tv_time");
        assertEquals("15", time.getText().toString());
        ((VideoView) find(a, "bn_vv")).seekTo(3400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("12", time.getText().toString());
        // Completion makes the action row visible and adds 4 after the opening 1.
        vv.getOnCompletionListener().onCompletion(null);
        View action = find(a, "bn_btn_action");
        assertEquals(View.VISIBLE, ((View) action.getParent().getParent()).getVisibility());
        assertEquals(Arrays.asList(1, 4), cb.codes);

        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both clicks happen while the test holds the server object's monitor; the second, one
        // second later, adds no second 3 and posts no second notification.
        synchronized (server) {
            action.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            action.performClick();
            assertEquals(Arrays.asList(1, 4, 3), cb.codes);
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
        }
        // Once the block ends, an intent with the APK MIME type is started from the application.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Close adds 2 and finishes the activity.
        find(a, "bn_iv_close").performClick();
        assertEquals(Arrays.asList(1, 4, 3, 2), cb.codes);
        assertTrue(a.isFinishing());

        Cb again = new Cb();
        Activity b = show(again).get();
        ShadowVideoView vv2 = shadowOf((VideoView) find(b, "bn_vv"));
        // There is no wait here because the second show already has its listener, so the video
        // came from the cache; a player error then answers 0 and finishes.
        assertNotNull("played from cache", vv2.getOnPreparedListener());
        vv2.getOnErrorListener().onError(null, 1, 0);
        assertEquals(Arrays.asList(0), again.codes);
        assertTrue(b.isFinishing());
    }

    @Test
    public void mutedVideoStaysMutedWhenItsPlayerIsMadeAnewOnReturn() {
        act = startActivity();
        initSdk(act);
        ActivityController<BnRewardVideoActivity> c = show(new Cb());
        final ShadowVideoView vv = shadowOf((VideoView) find(c.get(), "bn_vv"));
        waitUntil(() -> vv.getOnPreparedListener() != null);
        // Mutes with the voice button, then pauses and resumes; the next prepared player must come
        // up muted although it starts at full volume.
        vv.getOnPreparedListener().onPrepared(new MediaPlayer());
        find(c.get(), "bn_iv_voice").performClick();
        c.pause().resume();
        MediaPlayer again = new MediaPlayer();
        again.setVolume(1f, 1f); // a new player plays with sound
        vv.getOnPreparedListener().onPrepared(again);
        assertEquals(0f, shadowOf(again).getLeftVolume(), 0f);
    }

    @Test
    public void videoThatFailsOrIsCutShortIsNotCached() throws Exception {
        act = startActivity();
        initSdk(act);
        // The cache file is named by the MD5 of the ad key under the reward video folder, and it
        // must not exist after either failure.
        File cache = new File(FileUtils.getSDCardPath("jaltano/Ad/reward") + "/video/" + HashUtils.md5("bn_reward_1003"));
        // A loopback socket on a free port accepts one connection, promises 100000 bytes and
        // closes after a few, so the download ends early.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npart of a video".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        // One URL names media that does not exist and the other the cut socket. Both must end with
        // a single 0, a finished activity and no cache file.
        for (String url : new String[]{"rc4:/media/none.mp4", "rc4:http://127.0.0.1:" + cut.getLocalPort() + "/video.mp4"}) {
            server.set("ads.1003.bnAdinfo.video_url", "\"" + url + "\"");
            Cb cb = new Cb();
            Activity a = show(cb).get();
            waitUntil(a::isFinishing);
            assertEquals(url, Arrays.asList(0), cb.codes);
            assertFalse(url, cache.exists());
        }
        cut.close();
    }
}
