/*
 * Handles a broadcast by cancelling the notification with id 3 and then collapsing the status bar;
 * neither the context nor the intent is read.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import security.scan.antivirus.protection.notification.NotificationHelper;
import security.scan.antivirus.protection.util.DeviceHelper;

/**
 * Cancels the notification and collapses the status bar
 */
public class CancelNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            NotificationHelper.getInstance().cancelNotification(3);
            DeviceHelper.collapseStatusBar();
    }
}
