/*
 * Fakes the device parts that Screens needs under Robolectric. prepare must run before launch, so
 * the accelerometer and the overlay settings activity exist when the app looks them up.
 * openedOutside and deliverResult hand results back to the screen that asked for them; overlays
 * and describe read the windows added straight through the window manager. tap injects a
 * usage-stats entry for an app in front, or one accelerometer event. All of this lives in
 * Robolectric shadows shared for the whole run.
 */
package security.scan.antivirus.protection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens' device parts for the app lock and the phone guard: the phone's accelerometer, the system page that
 * grants "display over other apps", activity results, windows over other apps, and the tap tokens that bring an
 * app to the front or move the phone.
 */
class Devices {

    /** The phone as the run starts: it has an accelerometer and a settings page for overlay access. */
    static void prepare(Application app) {
        // The accelerometer added here is what getDefaultSensor returns in the shake branch of
        // tap; without it that lookup would find nothing.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.applicationInfo = new ApplicationInfo();
        // Both package names are set so that the resolved activity and its application agree.
        settings.activityInfo.packageName = settings.activityInfo.applicationInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings";
        // Only an intent with this exact action and package: URI matches, so Screens.start can
        // resolve the app's request to this component, which openedOutside later reads and
        // restores.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + app.getPackageName())), settings);
    }

    /**
     * The app opened the system page for "display over other apps": the user (unless denying) switches it on and
     * comes back, and a caller that asked for a result gets one.
     */
    static void openedOutside(Intent intent, boolean allow, Activity caller) {
        // Other outside intents, or one sent while no screen is open, are only recorded by
        // Screens.
        if (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()) || caller == null) return;
        // The result is always RESULT_CANCELED with no data; only the overlay flag differs between
        // allow and deny.
        if (allow) {
            // Set before the result is delivered, so the caller's result handler already sees
            // overlay drawing as allowed.
            ShadowSettings.setCanDrawOverlays(true);
            System.out.println("(display over other apps: allowed)");
        }
        ComponentName settings = intent.getComponent();
        try {
            // looked up as the app sent it, before Screens resolved it to the settings page
            shadowOf(caller).receiveResult(intent.setComponent(null), Activity.RESULT_CANCELED, null);
        } catch (RuntimeException notForResult) {
            // started with startActivity: there is no result to hand back
        } finally {
            // Restored whether or not delivery worked, so the intent kept in Screens.openedOutside
            // still names the settings component.
            intent.setComponent(settings);
        }
    }

    /** Hands a finished screen's result to the screen below when that one started it for a result. */
    static void deliverResult(ActivityController<? extends Activity> done, Activity below) {
        // done has already been destroyed by Screens.settle; its shadow still holds the result
        // code and intent the screen set before finishing.
        ShadowActivity finished = shadowOf(done.get());
        try {
            // The result is matched by the finished screen's own starting intent; if below never
            // started it for a result, Robolectric throws and nothing is delivered.
            shadowOf(below).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: there is no result to hand back
        }
    }

    /** Windows the app put over other apps (not screens or dialogs), the latest first. */
    static List<View> overlays(Application app) {
        // Holds every view added to the window manager, including screen and dialog decor views,
        // which the class-name filter below drops.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            // Hidden windows are left out, and inserting at index 0 reverses the add order so the
            // newest window comes first; Screens.roots searches these before dialogs and screens,
            // so an overlay's views win a tap.
            if (!view.getClass().getName().endsWith(".DecorView") && view.isShown()) overlays.add(0, view);
        }
        return overlays;
    }

    /** A window over other apps, with the music stream's volume (the alarm raises it). */
    static String describe(Application app) {
        // Empty when there is no overlay, so Screens.describe adds no line.
        if (overlays(app).isEmpty()) return "";
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        return "   window over other apps: shown (its texts lead the list); music volume "
                + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "\n";
    }

    /**
     * "front:PKG" brings PKG to the front (a usage-stats entry whose last event is MOVE_TO_FOREGROUND, as
     * the app reads it) and waits up to three seconds for the app's poll to open a screen; "shake" moves the
     * phone (one accelerometer event).
     */
    static void tap(Application app, String token) {
        if (token.startsWith("front:")) {
            // The first and last timestamps span the second ending now, so the entry reads as
            // current.
            long now = System.currentTimeMillis();
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(token.substring("front:".length()))
                    .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build();
            // None of the builder calls here sets the last event, so the field is written directly
            // by reflection.
            ReflectionHelpers.setField(stats, "mLastEvent", UsageEvents.Event.MOVE_TO_FOREGROUND);
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                    .addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
            // Up to 30 rounds, each 100 ms of looper time plus 100 ms of real sleep, about three
            // seconds in all; it stops as soon as a started activity is pending, and peek leaves
            // that activity for Screens.settle to open.
            for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
        } else if (token.equals("shake")) {
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            // One sample (15, 0, 2) goes to every listener registered on the accelerometer added
            // in prepare.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{15f, 0f, 2f}).build());
        }
    }
}
