/*
 * Drives the app under Robolectric as a user would. It keeps its own stack of activity
 * controllers, starts each activity the app asks for, and tears down finished ones, passing their
 * results to the screen below. Each action, launch or tap, ends with settle, which waits for app
 * worker threads, advances the main looper, answers permission prompts and opens new screens until
 * 40 rounds pass in a row with no new start. Views are found by resource id name or exact text,
 * searching overlays, then the latest dialog, then the top screen; texts and describe walk the
 * same roots. The static helpers install packages, seed the scan cache and create storage files
 * before a run, and Notify and Devices supply device events.
 */
package security.scan.antivirus.protection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import security.scan.antivirus.protection.cache.LocalCacheEntry;
import security.scan.antivirus.protection.dao.ScanCacheHelper;

/**
 * Drives the app under Robolectric as a person would: launches the launcher activity, follows every screen
 * it opens, taps views by id name or text, types text, answers permission prompts, and prints each screen.
 */
public class Screens {

    /**
     * Bottom to top: the last controller is the current screen. Only this app's activities are
     * pushed; outside intents go to openedOutside.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean allowPermissions;
    /**
     * The permission request last answered, compared by identity so that the same request is not
     * answered again each round.
     */
    private Object answeredRequest;
    /** Screens of other apps that the app opened, in order. */
    public final List<Intent> openedOutside = new ArrayList<>();

    public Screens(boolean allowPermissions) {
        this.allowPermissions = allowPermissions;
    }

    /** Puts apps into the package manager: "pkg" or "pkg:PERMISSION;PERMISSION"; "pkg@FILE" has FILE as its apk. */
    public static void install(String spec) {
        // Comma-separated, blank entries skipped. Example:
        // "com.x@/tmp/a.apk:android.permission.CAMERA" gives package com.x, the apk /tmp/a.apk and
        // one requested permission.
        for (String one : spec.split(",")) {
            if (one.trim().isEmpty()) continue;
            String[] parts = one.trim().split(":", 2);
            String apk = parts[0].contains("@") ? parts[0].substring(parts[0].indexOf('@') + 1) : null;
            if (apk != null) parts[0] = parts[0].substring(0, parts[0].indexOf('@'));
            PackageInfo info = new PackageInfo();
            info.packageName = parts[0];
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = parts[0];
            info.applicationInfo.name = parts[0];
            // Without an @FILE part, sourceDir is the usual install path; no file is created
            // there.
            info.applicationInfo.sourceDir = apk != null ? apk : "/data/app/" + parts[0] + "/base.apk";
            info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
            info.firstInstallTime = System.currentTimeMillis();
            if (parts.length > 1) info.requestedPermissions = parts[1].split(";");
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.installPackage(info);
            ComponentName main = new ComponentName(parts[0], parts[0] + ".MainActivity");
            // Each package gets a MainActivity with a MAIN/LAUNCHER filter so launcher queries
            // list it; Notify's uninstall removes this same component.
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
        }
    }

    /**
     * Puts earlier cloud verdicts into the app's local scan cache, as a scan while online leaves
     * them: "MD5:RANK:NAME" (rank 7 a virus, 8 and up a risky app), matched by the apk's MD5.
     */
    public static void scanCache(String spec) {
        for (String one : spec.split(",")) {
            if (one.trim().isEmpty()) continue;
            // The split limit of 3 keeps colons inside the name. Example: "abc123:7:Name" stores
            // ABC123 with rank 7; the hash is upper-cased, so lower-case input still matches.
            String[] parts = one.trim().split(":", 3);
            ScanCacheHelper.getScanCacheDao().insertOrReplace(LocalCacheEntry.create(parts[0].toUpperCase(), "",
                    Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : ""));
        }
    }

    /**
     * Creates files in the shared storage: "PATH:BYTES", PATH under the storage root; an .apk is a copy of this
     * app's own package file (a real apk the app can read).
     */
    public static List<File> createFiles(String spec) throws IOException {
        List<File> files = new ArrayList<>();
        for (String one : spec.split(",")) {
            if (one.trim().isEmpty()) continue;
            String[] parts = one.trim().split(":", 2);
            File file = new File(Environment.getExternalStorageDirectory(), parts[0]);
            // Missing parent folders are created first, so PATH may name nested folders.
            file.getParentFile().mkdirs();
            // For an .apk the BYTES part is ignored and the content is this app's own package
            // file; any other entry needs BYTES and gets that many zero bytes, so
            // "Download/big.bin:1024" makes a 1024-byte file.
            if (parts[0].endsWith(".apk")) {
                Files.copy(new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir).toPath(),
                        file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.write(file.toPath(), new byte[Integer.parseInt(parts[1])]);
            }
            files.add(file);
        }
        return files;
    }

    public Activity launch() {
        PackageManager pm = app.getPackageManager();
        // Must come before the first start, so the screens find the accelerometer and the overlay
        // settings page from their first lookup.
        Devices.prepare(app);
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return current();
    }

    public Activity current() {
        // null before launch and after every screen has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        // Explicit intents keep their component; implicit ones are resolved through the package
        // manager and made explicit.
        ResolveInfo resolved = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (resolved != null) intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        // Anything that does not resolve to this app's package counts as leaving the app: it is
        // recorded, and Devices may hand a result to the current screen.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("(opens outside the app: " + intent + ")");
            openedOutside.add(intent);
            Devices.openedOutside(intent, allowPermissions, current());
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The old top is paused and stopped before the new screen is pushed; setup takes the new
        // one through create, start and resume until it is visible.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main thread and the app's workers until no new screen opens and the top one stays. */
    public void settle() {
        // Up to 40 rounds; every new start resets the counter, so the loop ends only after 40
        // rounds in a row with no start. Each round costs 500 ms of looper time plus at least 20
        // ms of real time.
        for (int round = 0; round < 40; round++) {
            try {
                awaitWorkers();
            } catch (InterruptedException ignored) {
            }
            // Moves the main looper's clock forward 500 ms and runs every message due by then,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            answerPermissions();
            List<Intent> started = new ArrayList<>(); // Robolectric hands out the latest start first
            // getNextStartedActivity hands out the newest start first; inserting at index 0
            // restores the order the app used, so the last start ends up on top.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, next);
            if (!started.isEmpty()) {
                for (Intent next : started) start(next);
                round = 0;
                continue;
            }
            // Pops every finishing screen from the top down; the screen below is restarted, handed
            // the result and resumed, so a chain of finished screens unwinds within one round.
            while (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) Devices.deliverResult(done, stack.get(stack.size() - 1).restart().get());
                if (!stack.isEmpty()) stack.get(stack.size() - 1).resume();
            }
        }
    }

    /**
     * The clock moves in big steps (and races on while an endless animation runs): before each step, lets the app's
     * worker threads finish what they are running (up to 5 s), so a timer on the main thread does not outrun work
     * done in real time.
     */
    private static void awaitWorkers() throws InterruptedException {
        // Returns once three checks in a row, 5 ms apart, find no busy worker, or once 5 seconds
        // have passed.
        long end = System.currentTimeMillis() + 5000;
        for (int idle = 0; idle < 3 && System.currentTimeMillis() < end; Thread.sleep(5)) idle = workerBusy() ? 0 : idle + 1;
    }

    /** A thread other than this one is running the app's code (not waiting for work, nor on a socket). */
    private static boolean workerBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = entry.getKey().getState();
            // Skips this thread and any thread that is waiting, sleeping or parked; only RUNNABLE
            // or BLOCKED threads count.
            if (entry.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) continue;
            boolean appCode = false;
            for (StackTraceElement frame : entry.getValue()) {
                // Frames run from the innermost call outward, so a thread inside java.net or NIO
                // channel code before any app frame counts as idle, since it is waiting on I/O.
                if (frame.getClassName().startsWith("java.net.") || frame.getClassName().startsWith("sun.nio.ch.")) break;
                if (frame.getClassName().startsWith("security.scan.antivirus.protection.")) appCode = true;
            }
            if (appCode) return true;
        }
        return false;
    }

    private void answerPermissions() {
        if (current() == null) return;
        ShadowActivity shadow = shadowOf(current());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // null means nothing was requested; the same object means it has already been answered.
        if (request == null || request == answeredRequest) return;
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every permission in the request gets the same answer, set by the constructor flag.
            results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Grants are recorded before the callback, so a permission check inside the callback
        // already sees them.
        if (allowPermissions) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Called on the current screen with the request's own code and permission list.
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Taps a view by id name or visible text; "name=text" types text into it; "back" presses back;
     * "battery:LEVEL:none|ac|usb" sends the battery state; "wait:SECONDS" lets real time pass; "command:N[:VALUE]"
     * sends the app's command broadcast; "notification:ID" taps a posted notification; "wifi:SSID[:open]" connects
     * to a Wi-Fi network; "install:PKG" adds an app and sends PACKAGE_ADDED; "uninstall:PKG" removes an app and sends
     * PACKAGE_REMOVED; "front:PKG" brings an app
     * to the front; "shake" moves the phone.
     */
    public void tap(String token) {
        // Tokens are matched in order, with battery, the delegated prefixes and "=" checked before
        // the plain tap, so a view id or text that starts with one of those prefixes is never
        // looked up as a view.
        if (token.equals("back")) {
            current().onBackPressed();
        } else if (token.startsWith("battery:")) {
            String[] parts = token.split(":");
            // Any word other than ac or usb means unplugged (0).
            int plugged = parts[2].equals("ac") ? BatteryManager.BATTERY_PLUGGED_AC
                    : parts[2].equals("usb") ? BatteryManager.BATTERY_PLUGGED_USB : 0;
            // Sticky, so a later registerReceiver(null, …) read, such as
            // PowerProfileReader.getPlugType, sees this state; the scale is fixed at 100, so LEVEL
            // is a percentage.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(parts[1]))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        } else if (token.startsWith("wait:") || token.startsWith("command:") || token.startsWith("notification:")
                || token.startsWith("wifi:") || token.startsWith("install:") || token.startsWith("uninstall:")) {
            Notify.tap(app, token);
        } else if (token.startsWith("front:") || token.equals("shake")) {
            Devices.tap(app, token);
        } else if (token.contains("=")) {
            // Split at the first '=' only, so the typed text may contain '='; the target must be a
            // TextView.
            String[] kv = token.split("=", 2);
            ((TextView) find(kv[0])).setText(kv[1]);
        } else {
            View view = find(token);
            if (view == null) throw new IllegalArgumentException("no view '" + token + "' on " + describe());
            // A list row with no click listener of its own is tapped through its AdapterView, so
            // the item-click listener runs with the row's position and id.
            if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        }
        // Every tap, including those passed to Notify and Devices, ends with settle, so the
        // screens it opens are on the stack before the next step.
        settle();
    }

    public View find(String token) {
        // Roots are tried in the order roots() gives, so an overlay wins over the dialog and the
        // dialog over the screen.
        for (View root : roots()) {
            View found = find(root, token);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String token) {
        // A hidden or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The id name is tested before the text; the search is depth-first, and the first match in
        // child order wins.
        if (view.getId() != View.NO_ID && token.equals(idName(view))) return view;
        // Matches the exact text and returns the nearest ancestor with a click listener, so a
        // label inside a clickable container taps the container; with none, the text view itself
        // is returned.
        if (view instanceof TextView && token.contentEquals(((TextView) view).getText())) return clickableParent(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), token);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickableParent(View view) {
        // Climbs parents while they are Views and stops at the view root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        return view;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>(Devices.overlays(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, and only while it is showing.
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    private String idName(View view) {
        try {
            // Ids that are not resource entries throw here and give null, so they never match a
            // token.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Visible texts of the top screen (and of a dialog over it). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Uses the same roots and visibility rule as find; passing null skips gathering clickable
        // names.
        for (View root : roots()) collect(root, texts, null);
        return texts;
    }

    public String describe() {
        List<String> texts = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        for (View root : roots()) collect(root, texts, clickable);
        StringBuilder out = new StringBuilder("== screen: ")
                .append(current() == null ? "(none)" : current().getClass().getName()).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) out.append("   dialog: ").append(dialog.getClass().getName()).append('\n');
        if (com.google.android.gms.ads.InterstitialAd.getShowing() != null) out.append("   interstitial: showing\n");
        out.append("   texts: ").append(texts).append('\n');
        out.append("   clickable: ").append(clickable).append('\n');
        out.append(Notify.describe(app));
        out.append(Devices.describe(app));
        if (ShadowToast.getTextOfLatestToast() != null) out.append("   toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private void collect(View view, List<String> texts, List<String> clickable) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Lists only views with a click listener and a resource id name, so every name printed is
        // one that tap accepts as an id.
        if (clickable != null && view.hasOnClickListeners() && view.getId() != View.NO_ID && idName(view) != null) {
            clickable.add(idName(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts, clickable);
        }
    }
}
