/*
 * Chains the four checks so that each one starts only from the previous check's finish or stop
 * callback, and folds their results into one flag that picks the notification text. The running
 * flag, guarded by this object's monitor, turns a second startScan call into a no-op until the
 * chain ends.
 */
package security.scan.antivirus.protection.manager;

import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.notification.NotificationHelper;
import security.scan.antivirus.protection.task.BaseTask;
import security.scan.antivirus.protection.task.NetworkCheck;

/**
 * Wi-Fi check run by WifiConnectReceiver on a connect: the four NetworkCheck kinds run one after
 * another, then the result is posted as the Wi-Fi notification (safe or not). NetworkCheck itself
 * records the checked network in WifiInfoManager.
 */
public class WifiScanManager {

    /**
     * The order in which the checks run; adding an action here lengthens the chain with no other
     * change.
     */
    private static final BaseTask.Action[] ACTIONS = {
            BaseTask.Action.ACTION_WIFI_ENCRYPT,
            BaseTask.Action.ACTION_DNS_SAFE,
            BaseTask.Action.ACTION_ARP_SAFE,
            BaseTask.Action.ACTION_SSL_SAFE
    };

    private static WifiScanManager instance;

    /**
     * True from startScan until the chain passes its last action, and cleared before the
     * notification is posted.
     */
    private boolean running;

    public static WifiScanManager getInstance() {
        if (instance == null) {
            synchronized (WifiScanManager.class) {
                if (instance == null) {
                    instance = new WifiScanManager();
                }
            }
        }
        return instance;
    }

    public synchronized void startScan(final String bssid, final String ssid, final String ipAddress) {
        if (running) {
            return;
        }
        running = true;
        runCheck(0, true, bssid, ssid, ipAddress);
    }

    private void runCheck(final int index, final boolean safeSoFar, final String bssid, final String ssid, final String ipAddress) {
        // An index past the last action ends the chain; with four actions, index 4 lands here.
        if (index >= ACTIONS.length) {
            synchronized (this) {
                running = false;
            }
            NotificationHelper.getInstance().showWifiNotification(ssid, bssid, ipAddress, safeSoFar);
            return;
        }
        // The index and the running result are captured as final arguments, so each step carries
        // its own copy and no field changes between steps.
        new NetworkCheck(ACTIONS[index], new BaseTask.Listener() {
            @Override
            public void onStart(Item item) {
            }

            @Override
            public void onRunning(Item item) {
            }

            @Override
            public void onFinish(Item item) {
                // Any check whose item comes back with enabled false makes the final flag false:
                // true, true, false, true ends as false.
                runCheck(index + 1, safeSoFar && item.enabled, bssid, ssid, ipAddress);
            }

            @Override
            public void onStop(Item item) {
                // A stopped check counts as a failure, but the chain still moves on to the next
                // action.
                runCheck(index + 1, false, bssid, ssid, ipAddress);
            }
        }).post();
    }
}
