/*
 * Covers the app lock flow from end to end. installLaunchable registers packages that have a
 * launcher activity, typePin clicks digits found by their text inside the R.id.lu keypad, and idle
 * moves the main looper forward. The main test sets a PIN, locks two apps in LockerAppManager and
 * fakes a foreground app through usage stats. It then polls until LockLoginActivity starts and
 * checks a wrong PIN, the right PIN and the locked list. The second test checks that usage access
 * granted after the list is left starts nothing.
 */
package security.scan.antivirus.protection.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.guard.LockLoginActivity;
import security.scan.antivirus.protection.guard.PasswordLockActivity;
import security.scan.antivirus.protection.guard.ThreatListActivity;
import security.scan.antivirus.protection.guard.TrustedAppsActivity;
import security.scan.antivirus.protection.manager.ForegroundMonitor;
import security.scan.antivirus.protection.repository.LockerAppManager;

/**
 * J6: set a PIN, lock two installed apps, bring one to the front, refuse a wrong PIN, open on the
 * right one, and find both apps in the locked list.
 * The foreground monitor is a process-wide singleton made with the first test's app, so the job
 * test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LockJobTest {
    static final String CHAT = "com.whatsapp";
    static final String SOCIAL = "com.facebook.katana";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * installPackage alone gives no launchable entry, so a pkg + ".Main" activity with a MAIN,
     * LAUNCHER and DEFAULT filter is added; for example, pkg a.b gives the activity a.b.Main.
     */
    static void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Taps the number-pad keys of the panel in ViewGroup root. */
    static void typePin(View root, String pin) {
        // Each character must match a key's text exactly; a digit with no key gives null, and the
        // test fails with a NullPointerException at performClick.
        for (char c : pin.toCharArray()) {
            key(root.findViewById(R.id.lu), String.valueOf(c)).performClick();
        }
        // 300 ms of looper time lets the panel act on the full entry before the caller checks its
        // state.
        idle(300);
    }

    /**
     * The search is depth-first in child order and returns the first TextView whose text equals
     * text; contentEquals compares content, so a styled CharSequence still matches. It returns
     * null when no view matches.
     */
    private static View key(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void lockedAppAsksForPinAndOpensOnTheRightOne() throws Exception {
        installLaunchable(CHAT);
        installLaunchable(SOCIAL);
        // Usage access and overlays are both allowed here, so the monitor can read usage stats and
        // show the lock.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);

        // Set a PIN: switch the panel to PIN, type it twice.
        ActivityController<PasswordLockActivity> setPin = Robolectric.buildActivity(PasswordLockActivity.class).setup();
        setPin.get().findViewById(R.id.m9).performClick();
        typePin(setPin.get().getWindow().getDecorView(), "1357");
        typePin(setPin.get().getWindow().getDecorView(), "1357");
        // Two equal entries must finish the page and leave a stored credential.
        assertTrue(setPin.get().isFinishing());
        assertTrue(PasswordStore.hasCredential());

        LockerAppManager.insert(CHAT);
        LockerAppManager.insert(SOCIAL);
        // refresh is called after both inserts, so the monitor works from the list that now holds
        // both apps.
        ForegroundMonitor.getInstance().refresh();

        // The chat app comes to the front.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // One usage record for CHAT ending now makes it the app most recently in use.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(CHAT).setFirstTimeStamp(System.currentTimeMillis() - 1000)
                .setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(System.currentTimeMillis()).build());
        Intent lock = null;
        // The test polls up to 20 rounds; each round sleeps 100 ms of real time for work off the
        // main thread and runs 100 ms of looper time, so it gives up after about 2 s.
        for (int i = 0; i < 20 && lock == null; i++) {
            Thread.sleep(100);
            idle(100);
            lock = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(lock);
        assertEquals(LockLoginActivity.class.getName(), lock.getComponent().getClassName());

        // The login page is built from the started intent, so it gets whatever extras the monitor
        // put in that intent.
        ActivityController<LockLoginActivity> login = Robolectric.buildActivity(LockLoginActivity.class, lock).setup();
        View root = login.get().getWindow().getDecorView();
        typePin(root, "2468");
        // The wrong PIN must show the R.string.lu toast and leave the page open for another try.
        assertEquals(app.getString(R.string.lu), ShadowToast.getTextOfLatestToast());
        assertFalse(login.get().isFinishing());
        typePin(root, "1357");
        assertTrue(login.get().isFinishing());
        // The right PIN finishes the page with result code 1001.
        assertEquals(1001, shadowOf(login.get()).getResultCode());
        login.pause().stop().destroy();
        // After destroy, the page must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(login.get()));

        // Both apps head the locked list.
        ActivityController<TrustedAppsActivity> list = Robolectric.buildActivity(TrustedAppsActivity.class).setup();
        ListAdapter adapter = null;
        // The list fills after a delay, so the test polls until the adapter has at least two rows;
        // if it never does, getView(1) below fails.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(100);
            adapter = ((ListView) list.get().findViewById(R.id.gc)).getAdapter();
            if (adapter.getCount() >= 2) {
                break;
            }
        }
        ViewGroup parent = (ViewGroup) list.get().findViewById(R.id.gc);
        View first = adapter.getView(0, null, parent);
        assertEquals(app.getString(R.string.a0), ((TextView) first.findViewById(R.id.bi)).getText().toString());
        View second = adapter.getView(1, null, parent);
        assertEquals(View.GONE, second.findViewById(R.id.j3).getVisibility());
        // queryNames must hold exactly the two inserted packages.
        assertEquals(2, LockerAppManager.queryNames().size());
    }

    @Test
    public void lockedAppsListLeftBeforeAccessStartsNothing() throws Exception {
        installLaunchable(CHAT);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access starts refused, so the av tap and the page's exit both happen before any
        // access exists.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ThreatListActivity> list = Robolectric.buildActivity(ThreatListActivity.class).setup();
        list.get().findViewById(R.id.av).performClick();
        list.get().finish();
        list.pause().stop().destroy();
        // Intents started so far are cleared, so only an activity started after access is granted
        // is seen below.
        shadowOf(app).clearNextStartedActivities();
        // Access is granted only after the user has left the list.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The real 1.2 s sleep and the 600 ms of looper time give both background threads and
        // main-looper tasks time to react to the new mode; none of them may start an activity.
        Thread.sleep(1200);
        idle(600);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
