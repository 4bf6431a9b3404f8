/**
 * The start's session under Robolectric: boots the app, then reads commands from standard input,
 * one a line, and plays the host's part (Android, the JS game, the player, the media player).
 */
package host;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.vibrator.StepSegment;
import android.service.notification.StatusBarNotification;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.small.ICallBack;
import com.umeng.soexample.push.MipushTestActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.JiuzunTools;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a Robolectric JUnit test: it opens AppActivity, then reads commands from
 * standard input one line at a time and echoes each with a "> " prefix. Each command drives the
 * app through reflective calls into JiuzunTools, BnQdSDK or any named static method, or through
 * clicks, back, home, return, push, video events and waits. After each command, poll repeats step
 * up to 20 times, opening started activities and closing finished ones, and prints each new
 * dialog, vibration, toast and notification once by way of the seen set. The activity stack keeps
 * the top controller last, and away marks the app as backgrounded. A failing command is printed as
 * an ERROR line, and reading goes on with the next line.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSession {

    static {
        // HostMain sets these first; this covers running the session alone
        if (System.getProperty("bn.http.base") == null) {
            String base = GameServer.start(0).baseUrl();
            System.setProperty("bn.http.base", base);
            System.setProperty("bn.http.daily.base", base);
        }
    }

    private final List<ActivityController<?>> stack = new ArrayList<>();
    // permission requests, dialogs and notification titles already handled
    private final Set<Object> seen = new HashSet<>();
    private boolean deny;
    private boolean away;
    private int toasts;
    // the other app's request that "return" answers, and the last vibration printed
    private Intent request;
    private Object vibration;
    private final ICallBack cb = new ICallBack() {
        @Override
        public void result(int code, JSONObject json) {
            out("CB> " + code + " " + json);
        }
    };

    @Test
    public void run() throws Exception {
        Cocos2dxJavascriptJavaBridge.listener = new Cocos2dxJavascriptJavaBridge.Listener() {
            @Override
            public void onEval(String js) {
                out("JS> " + js);
            }
        };
        open(new Intent(app(), AppActivity.class), -1);
        poll();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // $BASE stands for the game server's address
            line = line.trim().replace("$BASE", System.getProperty("bn.http.base"));
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                error(e);
            }
            try {
                poll();
            } catch (Throwable e) {
                error(e);
            }
        }
    }

    private static void out(String s) {
        System.out.println(s);
    }

    private static void error(Throwable e) {
        Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
        out("ERROR> " + c + (c.getStackTrace().length > 0 ? " at " + c.getStackTrace()[0] : ""));
    }

    private void command(String line) throws Exception {
        String[] t = line.split("\\s+");
        List<String> a = new ArrayList<>();
        HashMap<String, Object> kv = new HashMap<>();
        for (int i = 1; i < t.length; i++) {
            String[] p = t[i].split("=", 2);
            if (p.length > 1 && p[0].matches("\\w+")) {
                kv.put(p[0], p[1]);
            } else {
                a.add(t[i]);
            }
        }
        String rest = line.substring(t[0].length()).trim();
        switch (t[0]) {
            case "js":
                invoke(JiuzunTools.class, null, a.remove(0), a, kv);
                break;
            case "sdk":
                invoke(BnQdSDK.class, BnQdSDK.getInstance(), a.remove(0), a, kv);
                break;
            case "call":
                String s = a.remove(0);
                invoke(Class.forName(s.substring(0, s.lastIndexOf('.'))), null, s.substring(s.lastIndexOf('.') + 1), a, kv);
                break;
            case "click":
                click(rest);
                break;
            case "deny":
                deny = true;
                break;
            case "back":
                // the back key, down and up, to the top window
                for (int k = KeyEvent.ACTION_DOWN; k <= KeyEvent.ACTION_UP; k++) {
                    KeyEvent e = new KeyEvent(k, KeyEvent.KEYCODE_BACK);
                    if (dialog() != null) {
                        dialog().dispatchKeyEvent(e);
                    } else {
                        top().dispatchKeyEvent(e);
                    }
                }
                break;
            case "home":
                leave();
                break;
            case "return":
                // back from home, or from the other app with its answer to the request
                foreground(true);
                last().restart();
                if (request != null) {
                    shadowOf(top()).receiveResult(request, a.contains("canceled") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent());
                    request = null;
                }
                last().resume();
                away = false;
                break;
            case "push":
                // the push service opens its activity with the tapped push's fields
                Intent push = new Intent(app(), MipushTestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (Map.Entry<String, Object> e : kv.entrySet()) {
                    push.putExtra(e.getKey(), (String) e.getValue());
                }
                open(push, -1);
                break;
            case "video":
                video(a);
                break;
            case "wait":
                pass(Long.parseLong(a.get(0)));
                break;
            case "screen":
                screen();
                break;
            case "cat":
                out(new String(Files.readAllBytes(Paths.get(rest)), StandardCharsets.UTF_8));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + t[0]);
        }
    }

    // calls the named method, filling Context with the top activity, ICallBack with the printing
    // callback, Map with the key=value pairs, List and the other parameters from the words
    private void invoke(Class<?> cls, Object target, String name, List<String> a, HashMap<String, Object> kv) throws Exception {
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] t = m.getParameterTypes();
            Object[] v = new Object[t.length];
            int i = 0;
            for (int k = 0; k < t.length && v != null; k++) {
                if (Context.class.isAssignableFrom(t[k])) {
                    v[k] = top();
                } else if (t[k] == ICallBack.class) {
                    v[k] = cb;
                } else if (Map.class.isAssignableFrom(t[k])) {
                    v[k] = kv;
                } else if (t[k] == List.class) {
                    v[k] = new ArrayList<>(a.subList(i, a.size()));
                    i = a.size();
                } else if (i >= a.size()) {
                    v = null;
                } else if (t[k] == String.class && k == t.length - 1) {
                    v[k] = String.join(" ", a.subList(i, a.size()));
                    i = a.size();
                } else {
                    v[k] = value(t[k], a.get(i++));
                }
            }
            if (v != null && i == a.size()) {
                Object r = m.invoke(target, v);
                if (m.getReturnType() != void.class) {
                    out("RET> " + r);
                }
                return;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " " + a);
    }

    private static Object value(Class<?> t, String s) {
        return t == int.class ? Integer.valueOf(s) : t == long.class ? Long.valueOf(s) : t == boolean.class ? (Object) Boolean.valueOf(s) : s;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private ActivityController<?> last() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity left");
        }
        return stack.get(stack.size() - 1);
    }

    private Activity top() {
        return last().get();
    }

    // an activity of this app is created and resumed over the top one; a permission request is
    // answered (granted unless "deny" came before); other intents are printed, and one for a
    // result takes the app to the background until "return"
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            for (ActivityController<?> c : stack) {
                ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
                if (r != null && seen.add(r)) {
                    int[] res = new int[r.requestedPermissions.length];
                    if (deny) {
                        shadowOf(app()).denyPermissions(r.requestedPermissions);
                        Arrays.fill(res, PackageManager.PERMISSION_DENIED);
                    } else {
                        shadowOf(app()).grantPermissions(r.requestedPermissions);
                    }
                    out("PERMISSION> " + (deny ? "denied " : "granted ") + Arrays.toString(r.requestedPermissions));
                    deny = false;
                    shadowOf(c.get()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, res));
                }
            }
            return;
        }
        ComponentName cn = intent.getComponent();
        ResolveInfo ri = cn == null ? app().getPackageManager().resolveActivity(intent, 0) : null;
        String pkg = cn != null ? cn.getPackageName() : ri != null ? ri.activityInfo.packageName : null;
        if (!app().getPackageName().equals(pkg)) {
            out("INTENT> " + intent.getAction() + " " + intent.getData() + (intent.getType() != null ? " " + intent.getType() : ""));
            if (requestCode >= 0) {
                request = intent;
                leave();
            }
            return;
        }
        String cls = cn != null ? cn.getClassName() : ri.activityInfo.name;
        out("ACTIVITY> " + cls);
        ActivityController<?> below = stack.isEmpty() || away ? null : last();
        if (below != null) {
            below.pause();
        }
        away = false;
        foreground(true);
        stack.add(Robolectric.buildActivity((Class<Activity>) Class.forName(cls), intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    // a finished activity is destroyed; the one below comes back if it was on top
    private void close(ActivityController<?> c) {
        out("FINISHED> " + c.get().getClass().getName());
        boolean front = c == last() && !away;
        stack.remove(c);
        if (front) {
            c.pause();
            if (!stack.isEmpty()) {
                last().restart().resume();
            }
            c.stop();
        }
        c.destroy();
    }

    private void poll() throws Exception {
        for (int n = 0; n < 20 && step(); n++) {
        }
    }

    private boolean step() throws Exception {
        ShadowLooper.idleMainLooper();
        boolean more = false;
        for (ShadowActivity.IntentForResult i; !stack.isEmpty() && (i = shadowOf(top()).getNextStartedActivityForResult()) != null; more = true) {
            open(i.intent, i.requestCode);
        }
        for (ActivityController<?> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                close(c);
                more = true;
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (seen.add(d)) {
                List<String> s = new ArrayList<>();
                for (View v : views(d.getWindow().getDecorView())) {
                    if (text(v) != null) {
                        s.add(text(v));
                    }
                }
                out("DIALOG> " + String.join("|", s));
            }
        }
        List<?> v = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        if (!v.isEmpty() && v.get(0) != vibration) {
            vibration = v.get(0);
            out("VIBRATE> " + ((StepSegment) vibration).getDuration() + " " + Math.max(-1, Math.round(((StepSegment) vibration).getAmplitude() * 255)));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out("TOAST> " + ShadowToast.getTextOfLatestToast());
        }
        for (StatusBarNotification n : shadowOf(nm()).getActiveNotifications()) {
            if (seen.add("notify " + n.getId() + " " + title(n.getNotification()))) {
                out("NOTIFY> " + title(n.getNotification()));
            }
        }
        return more;
    }

    // the app goes to the background: Android lowers its process importance, then stops the top activity
    private void leave() {
        foreground(false);
        last().pause().stop();
        away = true;
    }

    private static void foreground(boolean fg) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), android.os.Process.myPid(), null);
        info.importance = fg ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    // the main looper runs in 50 ms steps while background threads get the same time
    private void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(Math.min(50, ms - t), TimeUnit.MILLISECONDS);
            poll();
        }
    }

    private void video(List<String> a) {
        ShadowVideoView s = null;
        for (View v : views(top().getWindow().getDecorView())) {
            s = v instanceof VideoView ? shadowOf((VideoView) v) : s;
        }
        MediaPlayer mp = new MediaPlayer();
        if ("prepared".equals(a.get(0))) {
            s.setDuration(Integer.parseInt(a.get(1)));
            s.getOnPreparedListener().onPrepared(mp);
        } else if ("completed".equals(a.get(0))) {
            s.getOnCompletionListener().onCompletion(mp);
        } else {
            s.getOnErrorListener().onError(mp, a.size() > 1 ? Integer.parseInt(a.get(1)) : MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    // the showing dialog of the top activity, if any
    private Dialog dialog() {
        Dialog d = null;
        for (Dialog i : ShadowDialog.getShownDialogs()) {
            d = i.isShowing() && (i.getOwnerActivity() == null || i.getOwnerActivity() == top()) ? i : d;
        }
        return d;
    }

    // the top window: the showing dialog, else the top activity
    private View window() {
        return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
    }

    // taps the view with that text or id in the top window, else the notification with that title
    private void click(String text) throws Exception {
        for (View v : views(window())) {
            if (text.equals(text(v)) || text.equals(id(v))) {
                // the view itself or the nearest parent that listens
                View c = v;
                while (!c.hasOnClickListeners() && c.getParent() instanceof View) {
                    c = (View) c.getParent();
                }
                (c.hasOnClickListeners() ? c : v).performClick();
                return;
            }
        }
        for (Notification n : shadowOf(nm()).getAllNotifications()) {
            if (text.equals(String.valueOf(title(n))) && n.contentIntent != null) {
                // a broadcast goes to the receiver the intent names (manifest receivers are not registered here)
                Intent i = shadowOf(n.contentIntent).getSavedIntent();
                if (shadowOf(n.contentIntent).isBroadcast() && i.getComponent() != null) {
                    ((BroadcastReceiver) Class.forName(i.getComponent().getClassName()).newInstance()).onReceive(app(), i);
                } else {
                    n.contentIntent.send();
                }
                return;
            }
        }
        throw new IllegalArgumentException("nothing to click: " + text);
    }

    private void screen() {
        View root = window();
        out("SCREEN> " + (root == top().getWindow().getDecorView() ? top().getClass().getName() : "dialog"));
        for (View v : views(root)) {
            if (id(v) != null || text(v) != null) {
                out("SCREEN> " + v.getClass().getSimpleName() + (id(v) != null ? " #" + id(v) : "") + (text(v) != null ? " " + text(v) : ""));
            }
        }
    }

    // the visible views of a tree
    private static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(View v) {
        if (v instanceof WebView) {
            return ((WebView) v).getUrl();
        }
        CharSequence s = v instanceof TextView ? ((TextView) v).getText() : null;
        return s != null && s.length() > 0 ? s.toString() : null;
    }

    // the app's resource name of the view's id (framework ids left out)
    private static String id(View v) {
        try {
            return v.getId() == View.NO_ID || "android".equals(v.getResources().getResourcePackageName(v.getId())) ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static CharSequence title(Notification n) {
        CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        return t != null ? t : n.tickerText;
    }
}
