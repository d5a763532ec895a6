/*
 * The start command's host (DeviceRun is its entry): Robolectric plays the device. Robolectric creates the application
 * (EZAudioCutMTAPP.onCreate), then this starts the launcher activity named in the manifest and each
 * activity that the current one starts, as a device does, runs the main looper and then draws the window, and after every step
 * prints the current activity's visible view tree (and any dialog's and popup window's, a popup menu's items, a new toast, a permission prompt that is up) and
 * writes a PNG screenshot to target/screens/. Steps come from the system property "steps", separated by ';':
 *   copy:SRC>DIR          before start: copy file SRC into DIR under the app's external files folder
 *   server:K=V,K=V        before start: LocalServer on this machine (port=, default 8765), its store page showing
 *                         version=, each file=PATH served as /files/NAME; the update check is pointed at it
 *   storage:free=N        before start: the device reports N bytes free (suffix K, M or G: KiB, MiB, GiB) on its storage
 *   click:X  longclick:X  a view by id name or visible text (a dialog's views first, popup windows last); P/X is
 *                         the view X inside the view P; a click taps the nearest clickable view at or above it
 *                         (a list's row: its item), and a disabled view takes none
 *   type:X=TEXT           set the text of view X
 *   seek:X=N              drag seek bar X to N (touch down, move, lift)
 *   back                  press back: the window in front takes it (a popup window, a dialog), else the activity's window
 *   menu:X                a popup menu's or the options menu's item, by id name or title
 *   dialog:positive|negative|neutral   press a dialog button
 *   wait:MS               run the looper for MS milliseconds
 *   tap:X@DX,DY           a finger's tap on view X at (DX, DY) dp from its top left
 *   drag:X@DX,DY>DX2,DY2  a finger put down on view X at (DX, DY) dp, moved to (DX2, DY2) dp and lifted
 *   start:K=V,K=V         start an activity: action=, data= (a path or URI), type=, class= (.ui.X or full), extra.NAME=,
 *                         uri.NAME= (a Uri extra: a path or URI), uris.NAME=A|B (an ArrayList<Uri> extra)
 *   mic:PATH              the microphone hears this WAV file (from its start for each recorder opened), then silence
 *   allow  deny           answer the runtime permission prompt that the app has up, as the user would
 * An exception from the app fails the run (non-zero exit), with the step where it happened.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubs.server.LocalServer;

public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** Each activity's intent as it was started: the request that its result answers. */
    private final Deque<Intent> requests = new ArrayDeque<>();
    /** The last runtime permission request that the user answered. */
    private ShadowActivity.PermissionsRequest answered;
    private Application app;
    private int shot;
    /** The device's media store (MediaStoreProvider), registered at the start. */
    public MediaStoreProvider mediaStore;
    private Toast shownToast;
    /** The window that settle() drew last, and its pixels. */
    private View framed;
    private Bitmap frame;
    /** The stand-in server that a server: step started, closed when the run ends. */
    private LocalServer server;

    /** Copies the files that copy: steps name, starts the launcher activity, then performs the other steps. */
    public void run(String stepList) throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowMicrophone.reset();
        // The device's wall clock shows today, as a phone's does (Robolectric's starts in 1970).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A 64-bit phone, as the app's 64-bit-only steps (loudness normalisation) expect.
        org.robolectric.shadows.ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        // Memory facts of a phone with 4 GiB, 2 GiB of it free (Robolectric's report none).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        storage(app.getDataDir().getUsableSpace());
        System.out.println("== application " + app.getClass().getName() + " created (onCreate ran)");
        // Library manifests are not merged: androidx.startup's provider, which a device creates at start, is set up here.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        DeviceAacEncoder.register();
        bindServices();
        String[] steps = stepList.trim().isEmpty() ? new String[0] : stepList.split(";");
        for (String step : steps) {
            if (step.trim().startsWith("copy:")) copy(step.trim().substring(5));
            if (step.trim().startsWith("server:")) serve(step.trim().substring(7));
            if (step.trim().startsWith("storage:free=")) storage(size(step.trim().substring(13)));
        }
        String step = "launch";
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launch, -1);
            Activity splash = current();
            // The launch screen moves on by itself; a busy machine may take longer than a second.
            settleUntil(() -> current() != splash, 5000);
            settle(1000);
            report(step);
            for (String s : steps) {
                step = s.trim();
                if (step.isEmpty() || step.startsWith("copy:") || step.startsWith("server:") || step.startsWith("storage:")) continue;
                step(step);
            }
        } catch (Throwable t) {
            System.out.println("== " + (t instanceof StepError ? "STEP FAILED" : "APP THREW") + " at step '" + step + "': " + t);
            throw t;
        } finally {
            if (server != null) System.out.println("== server answered " + server.hits + " requests");
            if (server != null) server.close();
        }
    }

    /** Performs one step, lets the app settle and reports the screen. */
    public void step(String step) throws Exception {
        perform(step);
        settle(1000);
        report(step);
    }

    private void copy(String arg) throws Exception {
        String[] parts = arg.split(">", 2);
        File dir = new File(app.getExternalFilesDir(null), parts.length > 1 ? parts[1] : "");
        dir.mkdirs();
        File src = new File(parts[0]);
        Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("== copied " + src + " into " + dir);
    }

    private void serve(String arg) throws Exception {
        int port = 8765;
        for (String kv : arg.split(",")) {
            if (kv.startsWith("port=")) port = Integer.parseInt(kv.substring(5));
        }
        server = new LocalServer(port);
        for (String kv : arg.split(",")) {
            String[] p = kv.split("=", 2);
            if (p[0].equals("version")) server.version = p[1];
            if (!p[0].equals("file")) continue;
            File file = new File(p[1]);
            server.put(file.getName(), Files.readAllBytes(file.toPath()));
            System.out.println("== server: " + server.url() + "/files/" + file.getName());
        }
        System.setProperty("ezaudiocut.update.host", server.url());
        System.out.println("== server " + server.url() + ": the store page shows version " + server.version);
    }

    /**
     * As on a phone, StatFs on the data folder or any of the app's folders answers for the one disk under them (here this
     * machine's disk under the app's data folder; Robolectric's answer 0), with free bytes free.
     */
    private void storage(long free) {
        int blocks = (int) (app.getDataDir().getTotalSpace() / ShadowStatFs.BLOCK_SIZE), freeBlocks = (int) (free / ShadowStatFs.BLOCK_SIZE);
        for (File dir : new File[]{Environment.getDataDirectory(), app.getDataDir(), app.getExternalFilesDir(null)}) {
            ShadowStatFs.registerStats(dir, blocks, freeBlocks, freeBlocks);
        }
        System.out.println("== storage: " + free + " bytes free of " + (long) blocks * ShadowStatFs.BLOCK_SIZE);
    }

    /** N bytes, or N KiB, MiB or GiB with the suffix K, M or G. */
    private static long size(String n) {
        int unit = "KMG".indexOf(Character.toUpperCase(n.charAt(n.length() - 1)));
        return unit < 0 ? Long.parseLong(n) : (long) (Double.parseDouble(n.substring(0, n.length() - 1)) * (1L << 10 * (unit + 1)));
    }

    /** As a device does, bindService reaches the app's own services: each is created and its onBind binder handed over. */
    private void bindServices() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) return;
        for (ServiceInfo service : info.services) {
            Class<? extends Service> cls = Class.forName(service.name).asSubclass(Service.class);
            Intent intent = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void launch(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // The permission prompt is the device's own (answered by the allow and deny steps).
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("== started outside the app: " + intent + " extras=" + intent.getExtras());
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity not in the build: " + component.getClassName(), e);
        }
        System.out.println("== starting " + cls.getName() + " " + intent);
        if (!stack.isEmpty()) stack.peek().pause();
        // A device gives the new window focus once it shows (MainActivity reads its launch extras then).
        stack.push(Robolectric.buildActivity(cls, new Intent(intent).setComponent(component)).setup().windowFocusChanged(true));
        requestCodes.push(requestCode);
        requests.push(intent);
    }

    /** Runs the main looper (and lets the app's threads work) and follows started and finished activities. */
    /** Settles until done holds (work on the app's own threads may take longer on a busy machine), at most maxMillis. */
    public void settleUntil(java.util.function.BooleanSupplier done, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle(200);
    }

    public void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Activity cur = current();
            ShadowActivity.IntentForResult forResult = cur == null ? null : shadowOf(cur).getNextStartedActivityForResult();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launch(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
                continue;
            }
            if (cur != null && cur.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                int requestCode = requestCodes.pop();
                Intent request = requests.pop();
                System.out.println("== finished " + cur.getClass().getName());
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity back = current();
                    if (requestCode >= 0) {
                        shadowOf(back).receiveResult(request, shadowOf(cur).getResultCode(), shadowOf(cur).getResultIntent());
                    }
                    stack.peek().resume();
                }
                continue;
            }
            Thread.sleep(20);
            // The device clock runs along, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        frame();
    }

    /** As a device does once the app is idle, draws the window (Robolectric draws none), so views that draw from state see it. */
    private void frame() {
        framed = current() == null ? null : current().getWindow().getDecorView();
        if (framed == null || framed.getWidth() <= 0 || framed.getHeight() <= 0) return;
        if (frame == null || frame.getWidth() != framed.getWidth() || frame.getHeight() != framed.getHeight()) {
            frame = Bitmap.createBitmap(framed.getWidth(), framed.getHeight(), Bitmap.Config.ARGB_8888);
        }
        frame.eraseColor(0);
        framed.draw(new Canvas(frame));
    }

    public void perform(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": {
                View found = find(arg), view = clickable(found);
                // As on a device, a disabled view takes the touch and does nothing; a touch on a list's row clicks that item.
                if (!view.isEnabled()) System.out.println("== " + arg + " is disabled: no click");
                else if (view instanceof AdapterView && found != view) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    int position = list.getPositionForView(found);
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                } else view.performClick();
                break;
            }
            case "longclick": find(arg).performLongClick(); break;
            case "type": {
                String[] kv = arg.split("=", 2);
                ((TextView) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "seek": {
                String[] kv = arg.split("=", 2);
                SeekBar bar = (SeekBar) find(kv[0]);
                SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
                if (drag != null) drag.onStartTrackingTouch(bar);
                bar.setProgress(Integer.parseInt(kv[1]));
                if (drag != null) drag.onStopTrackingTouch(bar);
                break;
            }
            case "back": back(); break;
            case "menu": clickMenu(arg); break;
            case "dialog": {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d == null || !d.isShowing()) throw new StepError("no dialog is up");
                int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                View button = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                        : d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : null;
                if (button == null || button.getVisibility() != View.VISIBLE) throw new StepError("the dialog " + d.getClass().getName() + " has no " + arg + " button");
                button.performClick();
                break;
            }
            case "wait": settle(Long.parseLong(arg)); break;
            case "tap":
            case "drag": touch(arg); break;
            case "start": {
                Intent intent = new Intent();
                for (String kv : arg.split(",")) {
                    String[] p = kv.split("=", 2);
                    String v = p.length > 1 ? p[1] : "";
                    if (p[0].equals("action")) intent.setAction(v);
                    else if (p[0].equals("data")) intent.setData(uri(v));
                    else if (p[0].equals("type")) intent.setDataAndType(intent.getData(), v);
                    else if (p[0].equals("class")) intent.setClassName(app, v.startsWith(".") ? app.getPackageName() + v : v);
                    else if (p[0].startsWith("extra.")) intent.putExtra(p[0].substring(6), v);
                    else if (p[0].startsWith("uri.")) intent.putExtra(p[0].substring(4), uri(v));
                    else if (p[0].startsWith("uris.")) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (String u : v.split("\\|")) uris.add(uri(u));
                        intent.putParcelableArrayListExtra(p[0].substring(5), uris);
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                break;
            }
            case "mic": ShadowMicrophone.source = new File(arg); break;
            case "allow": case "deny": answerPrompt(verb.equals("allow")); break;
            default: throw new StepError("unknown step: " + step);
        }
    }

    /** A URI as given, or a path as a file URI. */
    private static Uri uri(String v) {
        return v.contains(":") ? Uri.parse(v) : Uri.fromFile(new File(v));
    }

    /** The permission prompt up: the current activity's last request, while unanswered (null when none). */
    private ShadowActivity.PermissionsRequest prompt() {
        ShadowActivity.PermissionsRequest request = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        return request == answered ? null : request;
    }

    /** The user's answer to the permission prompt: the device records it and hands it to the asking activity. */
    private void answerPrompt(boolean allow) {
        ShadowActivity.PermissionsRequest request = prompt();
        if (request == null) throw new StepError("no permission prompt is up");
        answered = request;
        String[] names = request.requestedPermissions;
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        current().onRequestPermissionsResult(request.requestCode, names, results);
    }

    /** X@DX,DY[>DX2,DY2]: down at the first point, moves in ten steps to the second (if any), up; points in dp. */
    private void touch(String arg) {
        View view = find(arg.substring(0, arg.indexOf('@')));
        String[] points = arg.substring(arg.indexOf('@') + 1).split(">");
        float d = app.getResources().getDisplayMetrics().density;
        String[] a = points[0].split(",");
        String[] b = points[points.length - 1].split(",");
        float x0 = Float.parseFloat(a[0]) * d, y0 = Float.parseFloat(a[1]) * d;
        float x1 = Float.parseFloat(b[0]) * d, y1 = Float.parseFloat(b[1]) * d;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; points.length > 1 && i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + (points.length > 1 ? 220 : 50), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void clickMenu(String name) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem item = popup.getMenu().getItem(i);
                if (matches(item, name)) {
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                    popup.dismiss();
                    return;
                }
            }
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (!shadowOf(current()).clickMenuItem(id)) throw new StepError("no menu item " + name);
    }

    private boolean matches(MenuItem item, String name) {
        String title = String.valueOf(item.getTitle());
        return title.equals(name) || (item.getItemId() != 0 && idName(item.getItemId()).equals(name));
    }

    public View find(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        View found = null;
        if (d != null && d.isShowing()) found = find(d.getWindow().getDecorView(), name);
        if (found == null) found = find(current().getWindow().getDecorView(), name);
        // then the other windows shown, newest first (popup windows)
        List<View> windows = windows("mViews");
        for (int i = windows.size() - 1; found == null && i >= 0; i--) found = find(windows.get(i), name);
        // PARENT/CHILD: the view CHILD inside the view PARENT
        if (found == null && name.contains("/")) found = find(find(name.substring(0, name.lastIndexOf('/'))), name.substring(name.lastIndexOf('/') + 1));
        if (found == null) throw new StepError("no view with id or text '" + name + "'");
        return found;
    }

    /** The window manager's list NAME: its windows' root views (mViews) or their layouts (mParams), oldest first. */
    private static <T> List<T> windows(String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance"), name);
    }

    /** The popup windows (the app's windows over its activity or dialog) that are showing, oldest first. */
    private List<View> popups() {
        List<View> views = windows("mViews"), popups = new ArrayList<>();
        List<WindowManager.LayoutParams> params = windows("mParams");
        for (int i = 0; i < views.size(); i++) {
            int type = params.get(i).type;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && views.get(i).isShown()) popups.add(views.get(i));
        }
        return popups;
    }

    /** Back goes to the window in front: a popup window that takes keys, else a dialog (a cancelable one is cancelled), else the activity's window. */
    private void back() {
        List<View> popups = popups();
        for (int i = popups.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) popups.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            pressBack(popups.get(i));
            return;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        pressBack(d != null && d.isShowing() ? d.getWindow().getDecorView() : current().getWindow().getDecorView());
    }

    private static void pressBack(View window) {
        long now = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** A touch on a view reaches the nearest clickable view at or above it. */
    private static View clickable(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) return at;
        }
        return v;
    }

    private View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID && idName(v.getId()).equals(name)) return v;
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        if (v.getContentDescription() != null && name.contentEquals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private void report(String step) throws Exception {
        Activity cur = current();
        System.out.println("== after '" + step + "': " + (cur == null ? "no activity" : cur.getClass().getName()));
        if (cur == null) return;
        dump(cur.getWindow().getDecorView(), "  ");
        screenshot(cur.getWindow().getDecorView(), step);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) System.out.println("  -- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        shownToast = toast;
        if (prompt() != null) System.out.println("  -- permission prompt " + java.util.Arrays.toString(prompt().requestedPermissions) + " (allow / deny)");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  -- dialog " + d.getClass().getName());
            dump(d.getWindow().getDecorView(), "    ");
            screenshot(d.getWindow().getDecorView(), step + "-dialog");
        }
        for (View popup : popups()) {
            System.out.println("  -- popup window " + popup.getClass().getName());
            dump(popup, "    ");
            screenshot(popup, step + "-popup");
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (menu != null && shadowOf(menu).isShowing()) {
            System.out.println("  -- popup menu (menu:X picks an item by id name or title)");
            for (int i = 0; i < menu.getMenu().size(); i++) {
                MenuItem item = menu.getMenu().getItem(i);
                if (!item.isVisible()) continue;
                System.out.println("    item" + (item.getItemId() != 0 ? " #" + idName(item.getItemId()) : "") + " \"" + item.getTitle() + '"' + (item.isEnabled() ? "" : " disabled"));
            }
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) line.append(" #").append(idName(v.getId()));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (!v.isEnabled()) line.append(" disabled");
        if (v instanceof Checkable && ((Checkable) v).isChecked()) line.append(" checked");
        if (v.isSelected()) line.append(" selected");
        if (v instanceof SeekBar) line.append(" at ").append(((SeekBar) v).getProgress()).append('/').append(((SeekBar) v).getMax());
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** A step that can't be done as written (no such view, button, item or prompt): the run's fault, not the app's. */
    static class StepError extends IllegalArgumentException {
        StepError(String message) {
            super(message);
        }
    }

    private void screenshot(View v, String step) throws Exception {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return;
        Bitmap bitmap = v == framed ? frame : Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        if (v != framed) v.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  screenshot " + out);
    }
}
