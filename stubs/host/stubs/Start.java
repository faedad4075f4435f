/*
 * The start program. Robolectric stands in for the Android device: this class does the host's part (creates the
 * Application and the activity as Android does, starts and stops the activities and services that the app asks for,
 * delivers activity results and keys) and lets a person use the screens through typed commands on standard input.
 * Run by ./start; see README.md.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = ShadowModMudEngine.class)
public class Start {
    private static final String HELP = "commands: show | tap <id or text> | type <id> <text> | key <name> | back"
            + " | wait [ms] | shot <file.png> | call <Class.method> [args...] | quit";

    /** An activity the host runs, with who started it for a result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private final Set<GLSurfaceView> surfaces = new HashSet<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private int toasts;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println("! " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The device's part: the manifest's permissions are granted (the player allows what the game asks for),
        // the battery reports its level, the external storage is mounted (in Robolectric's temporary folder)
        // and the device has an Android id.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c3e7f90b2d468");
        String name = System.getProperty("start.activity", "");
        // A request code of -1 means no result is expected, so no screen below receives one when
        // this screen finishes.
        launch(name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name), -1);
        pass(500);
        System.out.println("started " + top().getClass().getName() + "; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(word[0].length()).trim();
            try {
                switch (word[0]) {
                    case "": continue;
                    case "show": show(); break;
                    case "tap": tap(find(rest)); break;
                    case "type": ((TextView) find(word[1])).setText(word.length > 2 ? word[2] : ""); break;
                    case "key": key(rest); break;
                    case "back": back(); break;
                    case "wait": pass(rest.isEmpty() ? 1000 : Long.parseLong(rest)); break;
                    case "shot": shot(rest); break;
                    case "call": call(rest); break;
                    case "quit": return;
                    default: System.out.println(HELP);
                }
                pass(200);
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
        }
        System.out.println("program finished");
    }

    private Activity top() {
        return screens.peek().activity();
    }

    /** Lets time pass: background threads run in real time, the main looper's clock moves with them. */
    private void pass(long millis) throws Exception {
        for (long t = 0; t < millis && !screens.isEmpty(); t += 50) {
            Thread.sleep(50);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    /** The host's part: starts and stops what the app asked for, closes what it finished, drives GL surfaces. */
    private void follow() throws Exception {
        if (!screens.isEmpty()) {
            drive(top().getWindow().getDecorView());
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            launch(started.intent, started.requestCode);
        }
        // A stop request ends a running service; a start creates it once, then each start reaches onStartCommand.
        Intent service;
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = services.remove(service.getComponent());
            if (running != null) {
                running.destroy();
            }
        }
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ComponentName c = service.getComponent();
            if (c != null) {
                ServiceController<? extends Service> running = services.get(c);
                if (running == null) {
                    Class<? extends Service> cls = Class.forName(c.getClassName()).asSubclass(Service.class);
                    running = Robolectric.buildService(cls, service).create();
                    services.put(c, running);
                }
                // Every start gets startId 1 here, unlike Android, where each start gets a new,
                // higher startId; a service that calls stopSelf(startId) or compares ids will see
                // the same number every time.
                running.withIntent(service).startCommand(0, 1);
            }
        }
        while (!screens.isEmpty() && (top().isFinishing() || top().isDestroyed())) {
            Screen done = screens.pop();
            done.controller.pause().stop().destroy();
            if (screens.isEmpty()) {
                return;
            }
            if (done.requestCode >= 0) {
                ShadowActivity finished = shadowOf(done.activity());
                shadowOf(top()).receiveResult(done.intent, finished.getResultCode(), finished.getResultIntent());
            }
            screens.peek().controller.restart().resume();
        }
    }

    /** A shown GLSurfaceView gets its surface once, then a frame at each tick, as its GL thread would. */
    private void drive(View v) throws Exception {
        if (v instanceof GLSurfaceView) {
            GLSurfaceView gl = (GLSurfaceView) v;
            if (surfaces.add(gl)) {
                GlThreadStandIn.surfaceCreated(gl, gl.getWidth(), gl.getHeight());
            } else {
                // A frame is drawn on every tick whatever the render mode, unlike Android's
                // GLSurfaceView, which in RENDERMODE_WHEN_DIRTY draws only after requestRender.
                GlThreadStandIn.drawFrame(gl);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                drive(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                // An intent nothing resolves is printed and dropped, whereas on a device
                // startActivity throws ActivityNotFoundException in the caller.
                System.out.println("(host) no activity here for " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen below = screens.peek();
        if (below != null) {
            below.controller.pause();
        }
        // Always pushes a new instance and ignores launch modes and intent flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP, unlike Android, which may reuse an
        // existing activity or clear the activities above it.
        screens.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
        if (below != null) {
            below.controller.stop();
        }
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private void show() {
        System.out.println("activity " + top().getClass().getName());
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            System.out.println(i < roots.size() - 1 ? "dialog:" : "screen:");
            dump(roots.get(i), "  ");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof Checkable) {
            line.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
        }
        if (!v.isEnabled()) {
            line.append(" (disabled)");
        }
        if (id != null || v instanceof TextView || !(v instanceof ViewGroup)) {
            System.out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first shown view, topmost window first, whose id name, text or class name (as show prints) is the word. */
    private View find(String target) {
        for (View root : windows()) {
            View v = find(root, target);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("nothing on screen is " + target);
    }

    private static View find(View v, String target) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (target.equals(idName(v)) || target.equals(v.getClass().getSimpleName())
                || v instanceof TextView && target.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up in the middle of the view. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // The events go straight to the tapped view, so its ancestors' onInterceptTouchEvent and
        // their touch listeners never see them, unlike a real touch, which enters at the window's
        // root view.
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private void back() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d == ShadowDialog.getLatestDialog()) {
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A key (a KeyEvent code name: ENTER, DEL, A, ...) pressed and released, to the topmost window; as a device's
     * keyboard leaves touch mode, a window with nothing focused first gives its default view the focus.
     */
    private void key(String name) throws Exception {
        int code = KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
        View window = windows().get(0);
        if (window.findFocus() == null) {
            window.restoreDefaultFocus();
        }
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        if (window.isAttachedToWindow()) { // a window that the press closed gets no release
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private void shot(String file) throws Exception {
        View root = windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /**
     * Calls a static method as the native engine calls into Java, or a method of the activity on top; a parameter that
     * takes that activity gets it, the others the words: call pkg.Class.method arg1 arg2 ...
     */
    private void call(String text) throws Exception {
        String[] words = text.split("\\s+");
        int dot = words[0].lastIndexOf('.');
        Class<?> cls = Class.forName(words[0].substring(0, dot));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Activity top = top();
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            List<Class<?>> given = new ArrayList<>(Arrays.asList(types));
            given.removeIf(t -> t.isInstance(top));
            boolean joined = given.equals(List.of(String.class));
            if (!m.getName().equals(words[0].substring(dot + 1)) || given.size() != args.length && !joined
                    || !Modifier.isStatic(m.getModifiers()) && !cls.isInstance(top)) {
                continue;
            }
            if (joined) {
                args = new String[] {String.join(" ", args)};
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = types[i].isInstance(top) ? top : value(types[i], args[a++]);
            }
            System.out.println("returned " + m.invoke(Modifier.isStatic(m.getModifiers()) ? null : top, values));
            return;
        }
        throw new NoSuchMethodException(words[0] + " with " + args.length + " argument(s)");
    }

    private static Object value(Class<?> type, String arg) {
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == double.class) return Double.parseDouble(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        return arg;
    }
}
