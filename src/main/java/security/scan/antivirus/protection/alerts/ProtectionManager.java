/*
 * Rate-limits alerts. initDefaults reads the last alert time and the interval from PreferenceStore
 * once, isScanDue compares the elapsed time with the interval, and setLastCheckTime updates memory
 * and storage together. The class also holds the open alert Activity so clearPending can finish
 * it.
 */
package security.scan.antivirus.protection.alerts;

import android.app.Activity;
import android.content.Context;

import com.android.support.saview.ae.AdManager;

import security.scan.antivirus.protection.util2.PreferenceStore;

/**
 * Keeps when an alert was last shown or closed and the alert screen now open, and decides
 * whether the next alert may show.
 */
public class ProtectionManager {

    public enum ActionResult {
        ACTION_SUCCESS,
        ACTION_FAIL_REJECT_BY_CLIENT,
        ACTION_FAIL_ERROR
    }

    private static final String KEY_LAST_CHECK = "alert_last_time";
    private static final String KEY_INTERVAL = "alert_interval";

    private static ProtectionManager instance;

    private Context context = AdManager.getInstance().getContext();
    /**
     * -1 means the stored values are not loaded yet; initDefaults reads them only while this is
     * negative.
     */
    private long lastCheckTime = -1;
    /** Least time in ms between two alerts. */
    private long interval;
    private Activity callback;

    public static ProtectionManager getInstance() {
        if (instance == null) {
            synchronized (ProtectionManager.class) {
                if (instance == null) {
                    instance = new ProtectionManager();
                }
            }
        }
        return instance;
    }

    /** Loads the stored last alert time and the interval (none unless set) once. */
    public void initDefaults() {
        if (lastCheckTime < 0) {
            lastCheckTime = PreferenceStore.getLong(context, KEY_LAST_CHECK, 0);
            interval = PreferenceStore.getLong(context, KEY_INTERVAL, 0);
        }
    }

    public boolean isScanDue() {
        // Example: last 1000, interval 60000 and now 30000 give 29000, so false. With an interval
        // of 0, any last time not in the future gives true.
        return System.currentTimeMillis() - lastCheckTime >= interval;
    }

    public void setLastCheckTime(long time) {
        lastCheckTime = time;
        PreferenceStore.putLong(context, KEY_LAST_CHECK, time);
    }

    public void setCallback(Activity activity) {
        callback = activity;
    }

    /** Forgets the open alert screen, finishing it first when asked. */
    public void clearPending(boolean finish) {
        // Finishing is skipped when no screen is set; the reference is dropped either way.
        if (finish && callback != null) {
            callback.finish();
        }
        callback = null;
    }
}
