/*
 * Tests the SDK's top-level calls through the BnQdSDK singleton: init and its gates, permissions,
 * vibration, network state, server time, game data, exit and lifecycle reports, and forwarding to
 * the channel SDK. Manifest metadata and the harness's server are edited to steer each case.
 * Reports are read back from the files of the daily queue directory in name order. Tests that
 * check reports first let the start report drain, then make the server fail so later reports stay
 * on disk, and wait for the queue manager's sending flag to clear before reading.
 */
package com.jaltano.bnsmallsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.VibrationEffect;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.BnQueueFileManager;
import com.jaltano.bnsmallsdk.utils.PermissionManager;
import com.jaltano.channel.ChannelSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import support.AppHarness;

public class BnQdSDKTest extends AppHarness {
    private final BnQdSDK sdk = BnQdSDK.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls init with no params and returns the Cb once await has a result.
     */
    private Cb init(Activity a) {
        Cb cb = new Cb();
        sdk.init(a, new HashMap<String, Object>(), cb);
        return cb.await();
    }

    /**
     * Returns the live metadata bundle of the app's package info, so edits are seen by the next
     * manifest read.
     */
    private Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    // the server answers 500 to everything while its secret is gone
    private void serverDown(boolean down) {
        server.set("secret", down ? null : "\"bnsecret2020\"");
    }

    private void settleQueue() {
        waitUntil(() -> {
            try {
                // Reads the queue manager's private sending flag by reflection; any reflection
                // error is rethrown unchecked from the lambda.
                Field f = BnQueueFileManager.class.getDeclaredField("sending");
                f.setAccessible(true);
                return !f.getBoolean(BnQueueFileManager.getInstance());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private List<JSONObject> queue() throws Exception {
        // Files are sorted by path, so reports come back in name order; each file holds one UTF-8
        // JSON report.
        File[] files = new File(FileUtils.getSDCardPath(Constant.FILENAME_DAILY)).listFiles();
        Arrays.sort(files);
        List<JSONObject> list = new ArrayList<>();
        for (File f : files) {
            list.add(new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8")));
        }
        return list;
    }

    private List<String> events() throws Exception {
        List<String> list = new ArrayList<>();
        for (JSONObject o : queue()) {
            list.add(o.getString("event"));
        }
        return list;
    }

    // initialised, the "start" report delivered, then the server fails
    private Activity initWithServerDown() throws Exception {
        Activity a = startActivity();
        assertEquals(1, initSdk(a).code());
        // Waits until the start report has left the queue, so any file seen later comes from the
        // test body.
        waitUntil(() -> {
            try {
                return queue().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(queue().isEmpty());
        serverDown(true);
        return a;
    }

    private void foreground(boolean fg) {
        // Fakes a single running process for this package, either foreground or cached, for the
        // lifecycle calls to see.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = fg ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private static String text(String name) {
        Context c = RuntimeEnvironment.getApplication();
        // Looks up a string resource by name so messages are compared with the app's own text.
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    @Test
    public void initAnswersUidFromServer() throws Exception {
        Cb cb = initSdk(startActivity());
        JSONObject json = cb.json();
        assertEquals(json.toString(), 1, cb.code());
        assertFalse(json.getString("uid").isEmpty());
        assertEquals("100001", json.getString("app_id"));
        assertEquals("0", json.getString("offline_time"));
        assertEquals(0, json.getInt("is_pad"));
    }

    @Test
    public void initGates() throws Exception {
        Activity a = startActivity();
        // The app id is kept to be restored. With it removed and the all-switch off, the switch
        // message is what comes back, so the switch gate comes first.
        Object appId = meta().get(Constant.MF_APPID);
        meta().remove(Constant.MF_APPID);
        meta().putBoolean("BN_SMALL_ALL_SWITCH", false);
        Cb cb = init(a);
        assertEquals(0, cb.code());
        assertEquals(text("bn_tips_prohibit_all"), cb.json().getString("msg"));
        // Network state also answers 0 while the all-switch is off.
        Cb net = new Cb();
        sdk.sdkNetworkState(a, net);
        assertEquals(0, net.code());
        meta().putBoolean("BN_SMALL_ALL_SWITCH", true);
        cb = init(a);
        assertEquals(0, cb.code());
        assertEquals(text("bn_tips_appid_null"), cb.json().getString("msg"));

        // With the app id restored, the local init stops at the permission gate. initSdk passes
        // that gate, so the changed secret fails with sign error.
        resetState();
        meta().putString(Constant.MF_APPID, String.valueOf(appId));
        cb = init(a);
        assertEquals(0, cb.code());
        assertEquals(text("bn_tips_no_apply_permission"), cb.json().getString("msg"));
        server.set("secret", "\"other\"");
        cb = initSdk(a);
        assertEquals(0, cb.code());
        assertEquals("sign error", cb.json().getString("msg"));
    }

    @Test
    public void initShowsUpdateDialogAndLaterAnswers() throws Exception {
        // An update with state 1 and type 2 makes init show a dialog and hold its answer until the
        // negative button is pressed.
        server.set("init.update.state", "\"1\"");
        server.set("init.update.update_type", "\"2\"");
        Activity a = startActivity();
        // Granting and requesting permissions first lets init get past the permission gate to the
        // update check.
        grantPermissions();
        sdk.onRequestRunPermission(a, PERMISSIONS, new Cb());
        Cb cb = new Cb();
        sdk.init(a, new HashMap<String, Object>(), cb);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("发现新版本，请更新后继续游戏", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(cb.codes.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, cb.await().code());
    }

    @Test
    public void permissionRequestDeniedThenGrantedOnResume() throws Exception {
        Activity a = startActivity();
        Cb cb = new Cb();
        sdk.onRequestRunPermission(a, PERMISSIONS, cb);
        // The request goes out with PermissionManager's code and answers nothing until the result
        // arrives.
        assertEquals(PermissionManager.REQUEST_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(cb.codes.isEmpty());
        String[] perms = PERMISSIONS.toArray(new String[0]);
        sdk.onRequestPermissionsResult(a, PermissionManager.REQUEST_CODE, perms,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, cb.code());
        assertEquals("[\"" + perms[0] + "\"]", cb.json().getJSONArray("denied").toString());
        assertEquals(0, init(a).code());

        Cb again = new Cb();
        sdk.onRequestRunPermission(a, PERMISSIONS, again);
        // Granting outside the dialog and returning through onResume answers the pending request
        // with 1.
        grantPermissions();
        sdk.onResume(a);
        assertEquals(1, again.code());
        assertEquals(1, init(a).code());
    }

    @Test
    public void shakeStrengths() throws Exception {
        initSdk(startActivity());
        // Strengths 1, 2 and 3 give amplitudes 1, 127 and 255, and any other value such as x gives
        // the default amplitude. A duration of -1 plays a 60 ms one-shot.
        String[] strengths = {"1", "2", "3", "x"};
        int[] amplitudes = {1, 127, 255, VibrationEffect.DEFAULT_AMPLITUDE};
        // The shadow keeps the last effect's segments in a private static field, read here to
        // compare with the expected one-shot.
        Field f = ShadowVibrator.class.getDeclaredField("vibrationEffectSegments");
        f.setAccessible(true);
        for (int i = 0; i < strengths.length; i++) {
            sdk.shake(-1, strengths[i]);
            assertEquals(strengths[i], ((VibrationEffect.Composed) VibrationEffect.createOneShot(60, amplitudes[i])).getSegments(), f.get(null));
        }
        sdk.shake(300, "2");
        // An explicit duration of 300 is used as given.
        assertEquals(300, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void networkState() throws Exception {
        Activity a = startActivity();
        Cb cb = new Cb();
        sdk.sdkNetworkState(a, cb);
        // The default connected network gives state 1; a disconnected Wi-Fi network or no active
        // network gives 0.
        assertEquals(1, cb.code());
        assertEquals("1", cb.json().getString("state"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        sdk.sdkNetworkState(a, cb);
        assertEquals("0", cb.json().getString("state"));
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.sdkNetworkState(a, cb);
        assertEquals("0", cb.json().getString("state"));
    }

    @Test
    public void serviceTimeDecryptedFromServer() throws Exception {
        initSdk(startActivity());
        Cb cb = new Cb();
        sdk.sdkGetServiceTime(cb);
        cb.await();
        assertEquals(cb.json().toString(), 1, cb.code());
        // The decrypted time is in seconds and must be within 30 of the test's clock. With a wrong
        // secret the answer is 0 and time is empty.
        assertTrue(cb.json().toString(), Math.abs(Long.parseLong(cb.json().getString("time")) - System.currentTimeMillis() / 1000) < 30);
        server.set("secret", "\"other\"");
        Cb bad = new Cb();
        sdk.sdkGetServiceTime(bad);
        bad.await();
        assertEquals(0, bad.code());
        assertEquals("", bad.json().getString("time"));
    }

    @Test
    public void uploadGameReportQueuedUntilServerAnswers() throws Exception {
        initWithServerDown();
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", 7);
        // With the server failing, the report stays as one queued file holding event game, the
        // data as a JSON string in extra, and the uid.
        sdk.uploadGame(data);
        settleQueue();
        List<JSONObject> q = queue();
        assertEquals(1, q.size());
        assertEquals("game", q.get(0).getString("event"));
        assertEquals(7, new JSONObject(q.get(0).getString("extra")).getInt("level"));
        assertFalse(q.get(0).getString("uid").isEmpty());
        serverDown(false);
        // Restarting the queue manager once the server answers sends the file and empties the
        // directory.
        BnQueueFileManager.getInstance().init();
        settleQueue();
        assertTrue(queue().isEmpty());
    }

    @Test
    public void uploadGamePassesCorruptReport() throws Exception {
        initSdk(startActivity());
        File dir = new File(FileUtils.getSDCardPath(Constant.FILENAME_DAILY));
        // a report cut short (the app killed while writing) must not hold up the ones behind it
        Files.write(new File(dir, "1").toPath(), "not json".getBytes("UTF-8"));
        sdk.uploadGame(new HashMap<String, Object>());
        // Both the unreadable file and the new report must leave the directory.
        waitUntil(() -> dir.list().length == 0);
        assertEquals(0, dir.list().length);
    }

    @Test
    public void gameDataRoundTripAndLocalFallback() throws Exception {
        initSdk(startActivity());
        Cb cb = new Cb();
        // Data with spaces, +, &, =, % and non-Latin text must come back unchanged.
        sdk.saveGameData("{\"lv\":3,\"n\":\"小明 a+b&c=d%\"}", cb);
        assertEquals(1, cb.await().code());
        Cb get = new Cb();
        sdk.getGameData(get);
        get.await();
        assertEquals(1, get.code());
        assertEquals("{\"lv\":3,\"n\":\"小明 a+b&c=d%\"}", get.json().getString("data"));

        // With the server failing, save answers 0, yet get still answers 1 with the value just
        // saved, which it can only have from local storage.
        serverDown(true);
        Cb save = new Cb();
        sdk.saveGameData("{\"lv\":4}", save);
        assertEquals(0, save.await().code());
        Cb local = new Cb();
        sdk.getGameData(local);
        local.await();
        assertEquals(1, local.code());
        assertEquals("{\"lv\":4}", local.json().getString("data"));
    }

    @Test
    public void exitConfirmReportsLeave() throws Exception {
        Activity a = initWithServerDown();
        Cb cb = new Cb();
        sdk.exit(a, cb);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("bn_sure_exit_game"), shadowOf(dialog).getMessage().toString());
        // Cancelling closes the dialog with no answer, even after the looper runs; the second exit
        // is then confirmed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cb.codes.isEmpty());
        sdk.exit(a, cb);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, cb.await().code());
        settleQueue();
        // Confirming answers 1 and queues one leave report that carries a dur field.
        assertEquals(Collections.singletonList("leave"), events());
        assertTrue(queue().get(0).has("dur"));
    }

    @Test
    public void backgroundAndReturnReported() throws Exception {
        Activity a = initWithServerDown();
        // A running vibration is cancelled once the app goes to the background.
        sdk.shake(5000, "3");
        foreground(false);
        sdk.onPause(a);
        sdk.onStop(a);
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isCancelled());
        foreground(true);
        sdk.onRestart(a);
        sdk.onStart(a);
        // Two resumes after returning still add only one start, so the queue holds exactly leave
        // then start.
        sdk.onResume(a);
        sdk.onResume(a);
        settleQueue();
        assertEquals(Arrays.asList("leave", "start"), events());
    }

    @Test
    public void channelGetsInitAndLifecycle() throws Exception {
        // ChannelSdkManager's enabled and calls are static, so the flag is reset in finally to
        // keep later tests off the channel path.
        ChannelSdkManager.enabled = true;
        ChannelSdkManager.calls.clear();
        try {
            Activity a = startActivity();
            assertEquals(1, initSdk(a).code());
            sdk.onResume(a);
            sdk.onStop(a);
            sdk.onActivityResult(a, 7, Activity.RESULT_OK, null);
            assertEquals(Arrays.asList("init", "onResume", "onStop", "onActivityResult 7"), ChannelSdkManager.calls);
        } finally {
            ChannelSdkManager.enabled = false;
        }
    }
}
