/*
 * Keeps an on/off switch for airplane mode in MmkvStore and, when the screen turns on, asks
 * PocketMode's lock-screen window to show the airplane-mode notice from a task posted through
 * Threads. Turning the switch off also records, in flag 2 of the shared restore-status int,
 * whether the user did it by hand. PocketMode keeps flag 1 of the same int.
 */
package security.scan.antivirus.protection.device;

import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.LockScreenWindow;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.BitUtils;

public class AirplaneMode {

    /**
     * Built by PocketMode, which keeps one instance and hands it out through getAirplaneMode.
     */
    protected AirplaneMode() {

    }

    public void onScreenStateChanged(boolean isScreenOn) {
        if (isScreenOn) {
            // Only a screen-on change does anything. The boolean result of requestNotification is
            // dropped, so when the window is busy no notice is shown and nothing is retried.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    PocketMode.getInstance().requestNotification(new LockScreenWindow.EmptyLockScreenListener(),
                            true, StringConstants.airplaneModeNotificationText);
                }
            });
        }
    }

    public static boolean isAirplaneModeOn() {
        return MmkvStore.getBoolean("BOOLEAN_AIRPLANE_MODE_SWITCH", false);
    }

    public static void enableAirplaneMode() {
        // A second enable while the switch is already on writes nothing.
        if (!isAirplaneModeOn()) {
            MmkvStore.putBoolean("BOOLEAN_AIRPLANE_MODE_SWITCH", true);
        }
    }

    /**
     * Does nothing while the switch is off. isManual passes flag 2 to BitUtils.combineFlags, and
     * false passes it to BitUtils.clearFlags, on the stored restore status (default 0). The switch
     * is cleared only after the status is written.
     */
    public static void restoreAirplaneMode(boolean isManual) {
        if (isAirplaneModeOn()) {
            if (isManual) {
                MmkvStore.putInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", BitUtils.combineFlags(MmkvStore.getInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", 0), 2));
            } else {
                MmkvStore.putInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", BitUtils.clearFlags(MmkvStore.getInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", 0), 2));
            }
            MmkvStore.putBoolean("BOOLEAN_AIRPLANE_MODE_SWITCH", false);
        }
    }
}
