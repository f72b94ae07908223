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
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app under Robolectric as a person would: launches the launcher activity, follows every screen
 * it opens, taps views by id name or text, types text, answers permission prompts, and prints each screen.
 */
public class Screens {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean allowPermissions;
    private Object answeredRequest;

    public Screens(boolean allowPermissions) {
        this.allowPermissions = allowPermissions;
    }

    /** Puts apps into the package manager: "pkg" or "pkg:PERMISSION;PERMISSION". */
    public static void install(String spec) {
        for (String one : spec.split(",")) {
            if (one.trim().isEmpty()) continue;
            String[] parts = one.trim().split(":", 2);
            PackageInfo info = new PackageInfo();
            info.packageName = parts[0];
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = parts[0];
            info.applicationInfo.name = parts[0];
            info.applicationInfo.sourceDir = "/data/app/" + parts[0] + "/base.apk";
            info.firstInstallTime = System.currentTimeMillis();
            if (parts.length > 1) info.requestedPermissions = parts[1].split(";");
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.installPackage(info);
            ComponentName main = new ComponentName(parts[0], parts[0] + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
        }
    }

    public Activity launch() {
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("(opens outside the app: " + intent + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main thread and the app's workers until no new screen opens and the top one stays. */
    public void settle() {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            answerPermissions();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                round = 0;
                continue;
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private void answerPermissions() {
        if (current() == null) return;
        ShadowActivity shadow = shadowOf(current());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answeredRequest) return;
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allowPermissions) shadowOf(app).grantPermissions(request.requestedPermissions);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Taps a view by id name or visible text; "name=text" types text into it; "back" presses back;
     * "battery:LEVEL:none|ac|usb" sends the battery state.
     */
    public void tap(String token) {
        if (token.equals("back")) {
            current().onBackPressed();
        } else if (token.startsWith("battery:")) {
            String[] parts = token.split(":");
            int plugged = parts[2].equals("ac") ? BatteryManager.BATTERY_PLUGGED_AC
                    : parts[2].equals("usb") ? BatteryManager.BATTERY_PLUGGED_USB : 0;
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(parts[1]))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        } else if (token.contains("=")) {
            String[] kv = token.split("=", 2);
            ((TextView) find(kv[0])).setText(kv[1]);
        } else {
            View view = find(token);
            if (view == null) throw new IllegalArgumentException("no view '" + token + "' on " + describe());
            view.performClick();
        }
        settle();
    }

    public View find(String token) {
        for (View root : roots()) {
            View found = find(root, token);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String token) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() != View.NO_ID && token.equals(idName(view))) return view;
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
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        return view;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Visible texts of the top screen (and of a dialog over it). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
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
        out.append("   texts: ").append(texts).append('\n');
        out.append("   clickable: ").append(clickable).append('\n');
        if (ShadowToast.getTextOfLatestToast() != null) out.append("   toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private void collect(View view, List<String> texts, List<String> clickable) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (clickable != null && view.hasOnClickListeners() && view.getId() != View.NO_ID && idName(view) != null) {
            clickable.add(idName(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts, clickable);
        }
    }
}
