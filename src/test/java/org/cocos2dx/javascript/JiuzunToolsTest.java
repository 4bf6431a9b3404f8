/*
 * Drives the static JiuzunTools entry points the game's JS calls and checks their effects through
 * the scripts captured in AppHarness's js list, log lines, notifications, started intents and
 * files. boot() builds AppActivity. ready() also grants permissions and loads an ad, waiting for
 * LOADED, and tests that need a loaded ad call it first. Many answers come from background threads
 * through the main looper, so checks wait with waitUntil before reading js. lastJs picks the
 * newest script with a given prefix, and assertLog searches logcat for an exact message under a
 * tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import support.AppHarness;

public class JiuzunToolsTest extends AppHarness {
    private static final String LOADED = "NativeJSMgr.loadVideoAdHandle(5);";

    private AppActivity boot() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private AppActivity ready() {
        grantPermissions();
        AppActivity a = boot();
        JiuzunTools.loadAdFromJS("u1");
        awaitJs(LOADED);
        return a;
    }

    private void awaitJs(String s) {
        waitUntil(() -> js.contains(s));
        // waitUntil returns quietly when its deadline passes, so this assertion turns a timeout
        // into a failure that prints every captured script.
        assertTrue(js.toString(), js.contains(s));
    }

    private String lastJs(String prefix) {
        // Scans from the end so the newest matching script wins; null means no script had the
        // prefix.
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).startsWith(prefix)) {
                return js.get(i);
            }
        }
        return null;
    }

    private static void assertLog(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return;
            }
        }
        fail(tag + " has no '" + msg + "' in " + ShadowLog.getLogsForTag(tag));
    }

    @Test
    public void loadAdFromJsInitsThenPreloads() {
        ready();
    }

    @Test
    public void loadAdWaitsForPermissions() {
        AppActivity a = boot();
        // Clears the scripts boot produced, so only the answer to this load is awaited.
        js.clear();
        JiuzunTools.loadAd("1", 0);
        // Request code 1024 with the first permission denied; the pending load then answers 0
        // instead of preloading.
        a.onRequestPermissionsResult(1024, PERMISSIONS.toArray(new String[0]), new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        awaitJs("NativeJSMgr.loadVideoAdHandle(0);");
    }

    @Test
    public void showRewardVideoAdTellsJsEachEvent() {
        boot();
        js.clear();
        JiuzunTools.showRewardVideoAd("x");
        // With no ad loaded the answer is synchronous: exactly these two scripts, in this order.
        assertEquals(Arrays.asList("NativeJSMgr.showRewardVideoAdHandle(0);", "NativeJSMgr.closeLoadingRewardPnl();"), js);
        // ready() builds a second activity in this same test and loads an ad for it.
        ready();
        js.clear();
        JiuzunTools.showRewardVideoAd("x");
        waitUntil(() -> js.contains("NativeJSMgr.closeLoadingRewardPnl();"));
        // With a loaded ad the script codes arrive in the order 1, 4, 2, followed by the
        // close-panel script.
        assertEquals(Arrays.asList("NativeJSMgr.showRewardVideoAdHandle(1);", "NativeJSMgr.showRewardVideoAdHandle(4);",
                "NativeJSMgr.showRewardVideoAdHandle(2);", "NativeJSMgr.closeLoadingRewardPnl();"), js);
    }

    private JSONObject loadFloat(int type) throws Exception {
        js.clear();
        JiuzunTools.loadFloatWinAndAD(type);
        String p = "NativeJSMgr.loadFloatWinAndADHandle(";
        waitUntil(() -> lastJs(p) != null);
        String s = lastJs(p);
        // Strips the prefix and the trailing two characters ");", so
        // "NativeJSMgr.loadFloatWinAndADHandle({...});" leaves "{...}".
        return new JSONObject(s.substring(p.length(), s.length() - 2));
    }

    @Test
    public void loadFloatWinAndAdGivesLoadingIdAndPicture() throws Exception {
        ready();
        JSONObject f = loadFloat(1);
        assertEquals(f.toString(), "5001", f.getString("ad_id"));
        assertFalse(f.getString("loading_id").isEmpty());
        assertTrue(f.getString("float_pic").endsWith("/media/cover.png"));
        assertEquals("5002", loadFloat(2).getString("ad_id"));
        js.clear();
        JiuzunTools.loadFloatWinAndAD(3);
        // Checked without waiting, so this shows only that type 3 sends no script synchronously.
        assertTrue(js.isEmpty());
    }

    @Test
    public void openFloatWinAndAdDownloadsApkOrOpensPage() throws Exception {
        AppActivity a = ready();
        loadFloat(1);
        JiuzunTools.openFloatWinAndAD(1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        waitUntil(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
        loadFloat(2);
        JiuzunTools.openFloatWinAndAD(2);
        // Type 2 opens a page in the dialog tagged "fullscreen_web_dialog" instead of starting an
        // install.
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("fullscreen_web_dialog") != null);
        assertTrue(a.getFragmentManager().findFragmentByTag("fullscreen_web_dialog") != null);
    }

    // the notification's broadcast to the receiver it names, as the start's click delivers it
    private static void tap(Context c, Notification n) throws Exception {
        // The notification's content intent names a BroadcastReceiver class; instantiating it
        // reflectively and calling onReceive replays the click directly.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        ((BroadcastReceiver) Class.forName(i.getComponent().getClassName()).newInstance()).onReceive(c, i);
    }

    @Test
    public void apkUrlToJavaDownloadsThenNotificationInstalls() throws Exception {
        AppActivity a = boot();
        // The server has no none.apk, so the wait ends on either a completion script or the logged
        // download failure.
        JiuzunTools.apkURLToJava(server.baseUrl() + "/media/none.apk", "8", "None");
        waitUntil(() -> lastJs("NativeJSMgr.completeDownloadApk") != null
                || ShadowLog.getLogsForTag("===AppActivity").stream().anyMatch(i -> i.msg.startsWith("downLoadFile fail")));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "8.apk").exists());
        assertNull(lastJs("NativeJSMgr.completeDownloadApk"));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        tap(a, shadowOf(nm).getNotification(1));
        // After the failed download, tapping notification 1 starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The successful download reuses notification id 1, which is then expected to carry the
        // game name and the install prompt.
        JiuzunTools.apkURLToJava(server.baseUrl() + "/media/game.apk", "7", "Town");
        awaitJs("NativeJSMgr.completeDownloadApk(7);");
        File apk = new File(Environment.getExternalStorageDirectory(), "7.apk");
        assertTrue(apk.length() > 0);
        // Both event 7000 and event 7001 are logged with the same gameId and name.
        assertLog("MobclickAgent", "onEventObject 7000 {gameId=7, name=Town}");
        assertLog("MobclickAgent", "onEventObject 7001 {gameId=7, name=Town}");
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Town", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("下载完成，点击安装", n.extras.getString(Notification.EXTRA_TEXT));
        tap(a, n);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private File zip(String... names) throws Exception {
        File f = Files.createTempFile("tapp", ".zip").toFile();
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        for (String n : names) {
            z.putNextEntry(new ZipEntry(n));
            // Each entry's content is its own name, so an extracted file can be checked by reading
            // it back.
            z.write(n.getBytes());
        }
        z.close();
        return f;
    }

    @Test
    public void unZipForPathTellsJsTheFiles() throws Exception {
        boot();
        String dir = Files.createTempDirectory("tapp").toString();
        // The first entry name holds a quote and a backslash, so the reply only parses and returns
        // the path exactly if those are escaped. Each path is dir plus "/" plus the entry name.
        JiuzunTools.unZipForPath(3, zip("a \"b\\c\".ske.json", "a.tex.json", "a.tex.png").getPath(), dir);
        String p = "NativeJSMgr.unZipForPathHandle(";
        String s = lastJs(p);
        JSONObject o = new JSONObject(s.substring(p.length(), s.length() - 2));
        // The state echoes the first argument, 3.
        assertEquals("3", o.getString("state"));
        assertEquals(dir + "/a \"b\\c\".ske.json", o.getString("skejson"));
        assertEquals(dir + "/a.tex.json", o.getString("texjson"));
        assertEquals(dir + "/a.tex.png", o.getString("texpng"));
        assertEquals("a.tex.png", new String(Files.readAllBytes(new File(dir, "a.tex.png").toPath())));
    }

    @Test
    public void unZipRefusesMissingZipAndEscapingEntry() throws Exception {
        boot();
        String dir = Files.createTempDirectory("tapp").toString();
        try {
            // A missing zip throws a RuntimeException whose message names the file.
            JiuzunTools.unZipForPath(1, dir + "/none.zip", dir);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("none.zip"));
        }
        try {
            // "../evil.txt" resolves outside dir; the cause must mention "outside", no file may
            // appear, and no unzip script may be sent.
            JiuzunTools.unZipForPath(1, zip("../evil.txt").getPath(), dir);
            fail();
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("outside"));
        }
        assertFalse(new File(dir, "../evil.txt").exists());
        assertNull(lastJs("NativeJSMgr.unZipForPathHandle("));
    }

    @Test
    public void statisticsReachAnalyticsAndAttribution() {
        boot();
        JiuzunTools.onProfileSignIn("u9");
        assertLog("UMGameAgent", "onProfileSignIn u9");
        JiuzunTools.setPlayerLevel(7);
        assertLog("UMGameAgent", "setPlayerLevel 7");
        assertLog("EventUtils", "setUpdateLevel 7");
        // Only event_id and desc reach the logged event map; the extra key x is left out.
        JiuzunTools.statisticEvent("{\"event_id\":\"lv_up\",\"desc\":\"d\",\"x\":1}");
        assertLog("UMGameAgent", "onEventObject lv_up {event_id=lv_up, desc=d}");
        JiuzunTools.payStatistics("gem", "g1", 650);
        // The amount 650 is logged as 6.
        assertLog("EventUtils", "setPurchase gem g1 true 6");
    }

    @Test
    public void logoutSignsOffThenConfirmEndsGame() {
        AppActivity a = boot();
        JiuzunTools.logout();
        assertLog("UMGameAgent", "onProfileSignOff");
        // Pressing the positive button of the newest dialog finishes the activity once the looper
        // runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    @Test
    public void jsSwitchesAndCallbacks() {
        boot();
        // "10" turns CSJ ads on and GDT ads off.
        JiuzunTools.switchAdvertFromCSJOrGDT("10");
        assertTrue(JiuzunTools.getShowCSJAD());
        assertFalse(JiuzunTools.getShowGDTAD());
        HashMap<String, Object> m = new LinkedHashMap<>();
        m.put("a", 1);
        m.put("b", null);
        // Values come out as strings and null as an empty string; the LinkedHashMap keeps
        // insertion order, so the expected text is stable.
        assertEquals("{\"a\":\"1\",\"b\":\"\"}", JiuzunTools.hashMapToJson(m));
        js.clear();
        JiuzunTools.clickBannerAd(5);
        JiuzunTools.interstitialADState(2);
        JiuzunTools.showInterstitialADBybackToFore();
        // These three calls reach js in call order, and only after the looper runs.
        waitUntil(() -> js.size() == 3);
        assertEquals(Arrays.asList("NativeJSMgr.clickBannerAd(5);", "NativeJSMgr.interstitialADState(2);",
                "NativeJSMgr.showInterstitialADBybackToFore();"), js);
    }
}
