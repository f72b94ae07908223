/*
 * Sends sticky battery-changed broadcasts through the application and builds AlertActivity from
 * each activity the app then starts, checking its title and time text. The order matters: an
 * unplugged broadcast gives a baseline, a plugged one at the same level brings the charging alert,
 * and unplugging brings the standby alert. The last part moves the shadow clock and drains the
 * charging monitor's queue between broadcasts, so the charge rate is measured from the latest
 * plug-in.
 */
package security.scan.antivirus.protection.alerts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.android.support.saview.animation.AlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.threadpool.ThreadPools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: battery broadcasts reach the receivers the app's start registers; plugging in opens the
 * charging alert with the time to full, unplugging the alert with the time left.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertJobTest {

    /**
     * Uses scale 100, so level reads as a percentage. It then idles the main looper so the
     * registered receivers run before the caller reads the started activities.
     */
    private static void battery(Application app, int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plugInShowsTimeToFullAndUnplugShowsTimeLeft() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Starts unplugged at 40% so the next broadcast is a change to plugged.
        battery(app, 40, 0);
        battery(app, 40, BatteryManager.BATTERY_PLUGGED_AC);

        Intent started = shadowOf(app).getNextStartedActivity();
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        assertEquals("Charging", text(alert, R.id.tv_alert_title));
        // 60% of the profile's 1000 mAh at the nominal 1000 mA of a charger
        assertEquals("Full in 0 h 36 min", text(alert, R.id.tv_alert_time));
        // Closes the first alert before the unplug broadcast.
        alert.findViewById(R.id.btn_alert_close).performClick();

        battery(app, 40, 0);
        started = shadowOf(app).getNextStartedActivity();
        alert = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        assertEquals("Charger unplugged", text(alert, R.id.tv_alert_title));
        // the profile's standby draw gives 99 h or more, so hours fall back to 400 / 1000 mAh * 36
        assertEquals("Standby: 14 h 0 min left", text(alert, R.id.tv_alert_time));

        // plugged in again an hour later, 1% in 10 min: the rate counts from this plug-in, 59% in 590 min
        drainChargingQueue();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        battery(app, 40, BatteryManager.BATTERY_PLUGGED_AC);
        drainChargingQueue();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        battery(app, 41, BatteryManager.BATTERY_PLUGGED_AC);
        drainChargingQueue();
        // At 41%, 59% remain, and at 10 minutes per percent the time to full is 59 × 10 = 590
        // minutes.
        assertEquals(590, AlertActivity.getMinutesToFull(app, 41, BatteryManager.BATTERY_PLUGGED_AC));
    }

    /** Waits until the charging monitor's queue thread has taken in the broadcasts sent so far. */
    private static void drainChargingQueue() throws InterruptedException {
        // Posts a countdown behind whatever the queue already holds, relying on postToQueue
        // running tasks in posting order. The 5 s await returns false on timeout without failing
        // the test.
        CountDownLatch done = new CountDownLatch(1);
        ThreadPools.postToQueue(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }
}
