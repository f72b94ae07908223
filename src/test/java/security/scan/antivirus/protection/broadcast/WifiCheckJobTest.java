/*
 * Turns on the Wi-Fi check in the settings tab, waits past the first minute after launch, then
 * connects to HomeNet. It reads the result notification with id 3 from the shadow notification
 * manager and checks the count of stored network records. Cancelling that notification and
 * connecting again checks that the repeat is skipped: no new notification 3 appears.
 */
package security.scan.antivirus.protection.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.repository.WifiInfoManager;

/**
 * J8: with "Check new Wi-Fi networks" on, a Wi-Fi connect a minute after start runs the network check through
 * WifiConnectReceiver and WifiScanManager, posts its result and records the network; the same network is not
 * checked again.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckJobTest {

    @Test
    public void connectRunsNetworkCheckAndPostsResult() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("tab_settings");
        screens.tap("Check new Wi-Fi networks");
        // Waits 61 s, just over the minute that has to pass after start.
        screens.tap("wait:61");
        screens.tap("wifi:HomeNet");
        Notification result = shadowOf(manager).getNotification(3);
        // The screen description is the failure message, so a missing notification shows where the
        // app ended up.
        assertNotNull(screens.describe(), result);
        assertEquals("Wi-Fi HomeNet is safe", result.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, WifiInfoManager.getInstance().queryAll().size());

        manager.cancel(3);
        screens.tap("wifi:HomeNet");
        assertNull(shadowOf(manager).getNotification(3));
    }
}
