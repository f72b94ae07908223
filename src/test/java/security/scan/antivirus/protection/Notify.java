/*
 * Turns tap tokens into system events: timed waits, the app's command broadcast, notification
 * taps, Wi-Fi connections and package installs or removals; describe prints the posted
 * notifications for a screen dump. Screens.tap routes the matching tokens here and then calls
 * settle, so whatever these broadcasts start is run there. Package broadcasts are also handed by
 * hand to the manifest receivers that match them. Wi-Fi state is written into the Wi-Fi and
 * connectivity shadows together, so both APIs report the same network.
 */
package security.scan.antivirus.protection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.service.notification.StatusBarNotification;

import java.net.InetAddress;
import java.util.Collections;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import security.scan.antivirus.protection.config.AdConstants;

/**
 * Screens' device events around notifications: the posted notifications (read from Robolectric's notification
 * manager) and the tap tokens that reach the app's receivers the way the system would.
 */
class Notify {

    /** BSSID of the access point "wifi:" connects to. */
    static final String BSSID = "02:00:00:00:00:01";

    /**
     * "wait:SECONDS" lets real time pass (the notices wait a minute after the app starts); "command:N[:VALUE]"
     * sends the command broadcast CommandReceiver takes (VALUE as its extra_delay); "notification:ID" taps the
     * notification posted under ID; "wifi:SSID[:open]" connects to a WPA2 (or open) network; "install:PKG" puts PKG
     * (with a launcher screen) into the package manager and sends PACKAGE_ADDED; "uninstall:PKG" removes PKG and
     * sends PACKAGE_REMOVED.
     */
    static void tap(Application app, String token) {
        // Split on every colon: parts[1] is the argument and parts[2], when present, the option; a
        // token with an unknown first part passes through the switch and does nothing.
        String[] parts = token.split(":");
        try {
            switch (parts[0]) {
                case "wait":
                    // Real sleep rather than looper time: "wait:60" blocks for 60 seconds of wall
                    // clock, so code that measures elapsed real time sees them pass.
                    Thread.sleep(Long.parseLong(parts[1]) * 1000L);
                    break;
                case "command":
                    // setPackage limits delivery to this app's receivers; the command number in
                    // parts[1] is required.
                    Intent command = new Intent("security.scan.antivirus.sdacz.fd.asdxcd").setPackage(app.getPackageName())
                            .putExtra(AdConstants.extraCommand, Integer.parseInt(parts[1]));
                    // The delay extra is a long and is only added when a third part is given.
                    if (parts.length > 2) command.putExtra(AdConstants.extraDelay, Long.parseLong(parts[2]));
                    app.sendBroadcast(command);
                    break;
                case "notification":
                    Notification notification = shadowOf(manager(app)).getNotification(Integer.parseInt(parts[1]));
                    // A missing id fails at once, naming the id, instead of silently doing
                    // nothing.
                    if (notification == null) throw new IllegalArgumentException("no notification " + parts[1]);
                    // Sends the PendingIntent as a tap would; an activity it starts is picked up
                    // by Screens.settle after this returns.
                    notification.contentIntent.send();
                    break;
                case "wifi":
                    connectWifi(app, parts[1], parts.length > 2 && parts[2].equals("open"));
                    break;
                case "install":
                    // The package is installed first, so receivers of PACKAGE_ADDED find it in the
                    // package manager.
                    Screens.install(parts[1]);
                    packageBroadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + parts[1])));
                    break;
                case "uninstall":
                    // Removes the MainActivity component that Screens.install added, then the
                    // package, before announcing the removal.
                    shadowOf(app.getPackageManager()).removeActivity(new android.content.ComponentName(parts[1], parts[1] + ".MainActivity"));
                    shadowOf(app.getPackageManager()).removePackage(parts[1]);
                    packageBroadcast(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + parts[1])));
                    break;
            }
        } catch (ReflectiveOperationException | InterruptedException | PendingIntent.CanceledException | java.io.IOException e) {
            // Every checked failure becomes unchecked, so a scripted step fails at once.
            throw new IllegalStateException(e);
        }
    }

    private static void packageBroadcast(Application app, Intent intent) throws ReflectiveOperationException {
        app.sendBroadcast(intent);
        // Robolectric registers the manifest's receivers by action only, so a broadcast with data misses
        // them: hand it to those whose manifest filter (with its data scheme) takes it.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(
                new Intent(intent).setPackage(app.getPackageName()), 0)) {
            // Each matching receiver gets a fresh instance from its no-argument constructor, and
            // onReceive runs directly on this thread with the original intent.
            System.out.println("(" + intent.getAction() + " to " + receiver.activityInfo.name + ")");
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
    }

    private static void connectWifi(Application app, String ssid, boolean open) throws java.io.IOException {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The connection info, scan result and active network all describe the same SSID and
        // BSSID, so lookups through any of them agree.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult access = new ScanResult();
        access.SSID = ssid;
        access.BSSID = BSSID;
        // "[ESS]" alone marks an open network; the WPA2 capability text marks a protected one.
        access.capabilities = open ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(access));
        // The connected Wi-Fi network becomes the active network, and the connectivity broadcast
        // below carries the same NetworkInfo.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
    }

    private static NotificationManager manager(Application app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** One line per posted notification: its id, title and text. */
    static String describe(Application app) {
        StringBuilder out = new StringBuilder();
        for (StatusBarNotification posted : shadowOf(manager(app)).getActiveNotifications()) {
            // One line per notification in the form "   notification #ID: TITLE | TEXT"; a missing
            // title or text is appended as "null".
            out.append("   notification #").append(posted.getId()).append(": ")
                    .append(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        // Empty when nothing is posted, so Screens.describe adds no line.
        return out.toString();
    }
}
