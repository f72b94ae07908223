/*
 * Checks the start path. Before each test it clears HomeActivity's static flags, seeds the remote
 * config and records every created activity class through lifecycle callbacks on the application.
 * Screens(false).launch() is checked only by whether the permission page was created.
 * Screens(true) follows the screens and taps qt on the permission page to reach HomeActivity. It
 * does this once with nothing granted and once with phone state granted but usage access refused.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.manager.MmkvStore;

/** J1: the launcher opens the permission page on a first run, then the home screen with its tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * It is filled in creation order by onActivityCreated; JUnit makes a new test instance per
     * test, so each test starts with an empty list.
     */
    private final List<Class<?>> opened = new ArrayList<>();

    @Before
    public void recordScreens() {
        // Static state outlives one test in the same JVM.
        HomeActivity.alreadyShown = false;
        HomeActivity.isRunning = false;
        // The remote config asks for the permission page on a first run (its switch key is hidden).
        MmkvStore.putString("remote_config_json", "{\"\": true}");
        // Only onActivityCreated records anything; the other callbacks must still be overridden
        // because the interface declares them.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { opened.add(a.getClass()); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    @Test
    public void firstRunOpensPermissionPage() {
        // Only whether PermissionActivity was created is checked, not which screen is current
        // afterwards.
        new Screens(false).launch();
        assertTrue(opened.toString(), opened.contains(PermissionActivity.class));
    }

    @Test
    public void grantedPermissionsReachHomeWithTiles() {
        Screens screens = new Screens(true);
        screens.launch();
        assertTrue(screens.describe(), screens.current() instanceof PermissionActivity);
        // qt on the permission page must lead on to the home screen.
        screens.tap("qt");
        assertTrue(screens.describe(), screens.current() instanceof HomeActivity);
        List<String> texts = screens.texts();
        // Each tile label must appear as a whole text on home.
        assertTrue(texts.toString(), texts.contains("Junk files"));
        assertTrue(texts.toString(), texts.contains("Phone boost"));
        assertTrue(texts.toString(), texts.contains("App lock"));
        assertTrue(texts.toString(), texts.contains("Game boost"));
    }

    @Test
    public void phoneStateAlreadyGrantedStillReachesHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Usage access is refused while READ_PHONE_STATE is granted, and this mixed state must
        // still reach home after qt.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Screens screens = new Screens(true);
        screens.launch();
        assertTrue(screens.describe(), screens.current() instanceof PermissionActivity);
        screens.tap("qt");
        assertTrue(screens.describe(), screens.current() instanceof HomeActivity);
    }
}
