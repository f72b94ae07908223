/*
 * Turns a stored switch into behaviour when a shutdown event arrives. Each instance registers for
 * ShutdownEvent on its own registry. If the switch is on, it posts a pocket-mode notification
 * request tagged shut_down_mode. The static methods read and write the switch in MmkvStore, and
 * leaving the mode also updates a stored restore status.
 */
package security.scan.antivirus.protection.device;

import security.scan.antivirus.protection.eventbus.EventManager;
import security.scan.antivirus.protection.eventbus.SubscriberRegistry;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.LockScreenWindow;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.model2.ShutdownEvent;
import security.scan.antivirus.protection.util.BitUtils;

public class ShutdownModeController {

    private SubscriberRegistry bus = EventManager.getInstance().newRegistry();

    protected ShutdownModeController() {
        bus.register(ShutdownEvent.class, new EventManager.SimpleSubscriber<ShutdownEvent>() {
            @Override
            public void onEventMainThread(ShutdownEvent evt) {
                // 收到关机事件时，若关机模式开关已打开则进入关机模式
                if (isShutdownMode()) {
                    enterShutdownMode();
                }
            }
        });
    }

    /**
     * 进入关机模式
     */
    public void enterShutdownMode() {
        // The request is posted through Threads rather than run inside the event callback, which
        // is delivered on the main thread.
        Threads.post(new Runnable() {
            @Override
            public void run() {
                PocketMode.getInstance().requestNotification(new LockScreenWindow.EmptyLockScreenListener(), true, 0, "shut_down_mode");
            }
        });
    }

    public static boolean isShutdownMode() {
        return MmkvStore.getBoolean("BOOLEAN_SHUTDOWN_MODE_SWITCH", false);
    }

    public static void enableShutdownMode() {
        // Writes only when the switch is off, so repeated calls leave storage untouched.
        if (!isShutdownMode()) {
            MmkvStore.putBoolean("BOOLEAN_SHUTDOWN_MODE_SWITCH", true);
        }
    }

    /**
     * 退出关机模式
     *
     * @param isExitForAlarm 为true时在恢复状态中设置标志位 4，为false时清除该标志位
     */
    public static void exitShutdownMode(boolean isExitForAlarm) {
        // Does nothing when the mode is already off, so the restore status changes only on an
        // actual exit.
        if (isShutdownMode()) {
            if (isExitForAlarm) {
                // A restore status that was never stored reads as 0, so the first exit for an
                // alarm combines 4 into 0.
                MmkvStore.putInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", BitUtils.combineFlags(
                        MmkvStore.getInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", 0), 4));
            } else {
                MmkvStore.putInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", BitUtils.clearFlags(
                        MmkvStore.getInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", 0), 4));
            }
            MmkvStore.putBoolean("BOOLEAN_SHUTDOWN_MODE_SWITCH", false);
        }
    }
}
