/*
 * Base class for the Robolectric tests. A single GameServer is started when this class loads, and
 * its base URL goes into system properties in a static block, so both are in place before the
 * first test runs. Before each test, connect() restores a deep copy of the initial server config
 * and points the JS bridge listener at this test's js list. After each test, resetState() nulls
 * every static field of each listed class whose type is that class. waitUntil, initSdk and Cb are
 * the shared helpers for waiting on the main looper and recording SDK answers.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.small.ICallBack;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * Shared set-up: one game-server stand-in for the run, fresh SDK singletons for every test. They are
 * cleared when a test ends, so the MyApplication that Robolectric makes for the next one hands them its context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Order matters: tests pass grant results matched to this list by index, with READ_PHONE_STATE
     * first.
     */
    public static final List<String> PERMISSIONS = Arrays.asList(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    /**
     * Only static fields typed exactly as the listed class are cleared, so an instance held in a
     * field of another type survives between tests.
     */
    private static final String[] SINGLETONS = {"com.jaltano.bnsmallsdk.sdk.BnQdSDK", "com.jaltano.bnsmallsdk.small.BnSmallSdk",
            "com.jaltano.bnsmallsdk.small.BnSmallManager", "com.jaltano.bnsmallsdk.ad.BnAdSDK", "com.jaltano.bnsmallsdk.ad.BnVideoManager",
            "com.jaltano.bnsmallsdk.ad.bnad.BnFloatAdManager", "com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK",
            "com.jaltano.bnsmallsdk.small.download.BnDownloadManager", "com.jaltano.bnsmallsdk.channel.BnChannelSdkManager",
            "com.jaltano.bnsmallsdk.channel.BnChannelAdapter", "com.jaltano.bnsmallsdk.cache.BnPerCacheManager",
            "com.jaltano.bnsmallsdk.share.WxShareHelper", "com.jaltano.bnsmallsdk.share.BnShareSdk",
            "com.jaltano.bnsmallsdk.statistics.StatisticsSdk", "com.jaltano.bnsmallsdk.utils.PermissionManager",
            "com.jaltano.bnsmallsdk.utils.BnQueueFileManager", "com.jaltano.bnsmallsdk.utils.BnMiitHelper",
            "com.jaltano.bnsmallsdk.utils.DeviceInfoManager"};
    /**
     * Static in the base class, so every test class in the JVM shares this one server.
     */
    public static final GameServer server = GameServer.start(0);
    /**
     * Copied once before any test can change server.config; connect() copies it again each time,
     * so a test's server.set calls do not leak into the next test.
     */
    private static final JsonObject CONFIG = server.config.deepCopy();

    static {
        System.setProperty("bn.http.base", server.baseUrl());
        System.setProperty("bn.http.daily.base", server.baseUrl());
    }

    /** Every script the game's JS bridge received. */
    protected final List<String> js = new ArrayList<>();

    @Before
    public void connect() {
        server.config = CONFIG.deepCopy();
        // Rebound every test so scripts land only in the current test's list.
        Cocos2dxJavascriptJavaBridge.listener = js::add;
    }

    @After
    public void resetState() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (background HTTP threads post to it). */
    public static void waitUntil(BooleanSupplier done) {
        // Deadline of 5000 ms; the do-while idles the looper at least once, and on timeout the
        // method returns normally, so callers must assert the condition themselves.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The 10 ms sleep gives background HTTP threads time to post before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS.toArray(new String[0]));
    }

    public static Activity startActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Grants the permissions and initialises the SDK against the server stand-in. */
    public static Cb initSdk(Activity activity) {
        grantPermissions();
        // The permission request runs before init, and its answer goes to a Cb nobody reads.
        BnQdSDK.getInstance().onRequestRunPermission(activity, PERMISSIONS, new Cb());
        Cb cb = new Cb();
        BnQdSDK.getInstance().init(activity, new HashMap<String, Object>(), cb);
        // If init gives no answer within the deadline, this still returns, and code() on the empty
        // list then throws IndexOutOfBoundsException.
        cb.await();
        return cb;
    }

    /** Records every callback. */
    public static class Cb implements ICallBack {
        /**
         * Parallel lists: entry i of codes belongs with entry i of data.
         */
        public final List<Integer> codes = new ArrayList<>();
        public final List<JSONObject> data = new ArrayList<>();

        @Override
        public void result(int code, JSONObject jsonObj) {
            codes.add(code);
            data.add(jsonObj);
        }

        public Cb await() {
            waitUntil(() -> !codes.isEmpty());
            return this;
        }

        public int code() {
            // Always the most recent answer, so earlier calls on the same Cb are ignored.
            return codes.get(codes.size() - 1);
        }

        public JSONObject json() {
            return data.get(data.size() - 1);
        }
    }
}
