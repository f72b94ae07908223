/*
 * Drives the notices through Screens commands. command:8 right after launch must post nothing;
 * wait:61 moves past the first minute, after which command:8 posts notice 1 and command:32 posts
 * notice 4. Tapping each notification must create the page its action leads to, and lifecycle
 * callbacks on the application record which pages were created.
 */
package security.scan.antivirus.protection.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.guard.AppFlags;
import security.scan.antivirus.protection.guard.ScanActivity;

/**
 * J9: a minute after start the command broadcast shows the security notice (8) and the junk notice (32); a tap
 * on each goes through ToolbarActionReceiver to the page its action names.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Test
    public void noticesShowAndTheirActionsOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        // The classes of created activities, in creation order, are checked later with contains.
        List<Class<?>> opened = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { opened.add(a.getClass()); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens screens = new Screens(true);
        screens.launch();
        // The command comes right after launch, inside the first minute, so the notification
        // manager must still be empty.
        screens.tap("command:8");
        assertEquals("no notice in the first minute", 0, shadowOf(manager).getAllNotifications().size());

        // 61 s runs one second past the one-minute delay.
        screens.tap("wait:61");
        screens.tap("command:8");
        Notification security = shadowOf(manager).getNotification(1);
        assertNotNull(screens.describe(), security);
        assertEquals("Your phone has never been scanned", security.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping notice 1 must create ScanActivity.
        screens.tap("notification:1");
        assertTrue(opened.toString(), opened.contains(ScanActivity.class));

        // The size is passed as the command's second field; only the fixed part of the title is
        // checked, not how the size is shown.
        screens.tap("command:32:52428800");
        Notification junk = shadowOf(manager).getNotification(4);
        assertNotNull(screens.describe(), junk);
        assertTrue(junk.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), junk.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("of junk files found"));
        screens.tap("notification:4");
        // Tapping notice 4 must create AppFlags.
        assertTrue(opened.toString(), opened.contains(AppFlags.class));
    }
}
