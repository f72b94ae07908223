/*
 * Runs the app scan on a worker started by Threads.execute, keeps its results in the shared found
 * list and checkedCount, and gives them to the UI through getState, getResultText and
 * getResultValue. start scans every installed package and then posts onLoaded through
 * Threads.post. startScan scans a single package and posts no callback, so its caller must poll
 * getState. state moves to SCANNING on the calling thread before the work is queued, and to FOUND
 * or SAFE only after the results are stored. onResultShown returns to IDLE and drops the listener.
 */
package security.scan.antivirus.protection.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * Quick scan behind ScanActivity: checks the installed user apps on a worker thread and finds
 * those installed from an unknown source (no installer recorded). The state tells the page what
 * to show: 1 scanning, 2 done with findings, 3 done and nothing found; 0 before a start.
 */
public class ScanManager {

    public interface Listener {
        void onLoaded();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_FOUND = 2;
    public static final int STATE_SAFE = 3;

    private static ScanManager instance;

    /**
     * volatile because the worker writes it and the UI thread reads it without a lock.
     */
    private volatile int state = STATE_IDLE;
    private volatile int checkedCount;
    /**
     * Guarded by its own monitor: scanApps replaces its contents as a whole, and getResultText
     * reads it under the same lock.
     */
    private final List<String> found = new ArrayList<>();
    private Listener listener;

    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void start() {
        state = STATE_SCANNING;
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                scanInstalledApps();
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is read when this runs, so a listener that onResultShown
                        // cleared in the meantime gets no call.
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
            }
        });
    }

    /** Scans one newly installed app the same way. */
    public void startScan(final String packageName) {
        state = STATE_SCANNING;
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scanApps(Collections.singletonList(
                            APC.getInstance().getPackageManager().getPackageInfo(packageName, 0)));
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be found puts the state back to idle and leaves
                    // earlier results as they were.
                    state = STATE_IDLE;
                }
            }
        });
    }

    private void scanInstalledApps() {
        scanApps(APC.getInstance().getPackageManager().getInstalledPackages(0));
    }

    private void scanApps(List<PackageInfo> packages) {
        PackageManager pm = APC.getInstance().getPackageManager();
        String own = APC.getInstance().getPackageName();
        List<String> unknownSource = new ArrayList<>();
        int checked = 0;
        for (PackageInfo info : packages) {
            ApplicationInfo app = info.applicationInfo;
            // System apps, entries with no ApplicationInfo and this app itself are neither counted
            // nor checked.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || own.equals(info.packageName)) {
                continue;
            }
            checked++;
            String installer = null;
            // Any exception from the installer lookup leaves installer null, so that app counts as
            // coming from an unknown source.
            try {
                installer = pm.getInstallerPackageName(info.packageName);
            } catch (Exception e) {
            }
            if (installer == null || installer.isEmpty()) {
                unknownSource.add(info.packageName);
            }
        }
        // Results are built in a local list and swapped in under the lock, so getResultText never
        // sees a half-filled list; checkedCount changes with them.
        synchronized (found) {
            found.clear();
            found.addAll(unknownSource);
            checkedCount = checked;
        }
        // State is written after the swap, so a reader that sees FOUND or SAFE also finds the new
        // results.
        state = unknownSource.isEmpty() ? STATE_SAFE : STATE_FOUND;
    }

    /**
     * What was found: the labels of the apps from unknown sources, or the no-risk text.
     */
    public CharSequence getResultText() {
        synchronized (found) {
            if (found.isEmpty()) {
                return ResourceHelper.getString(R.string.me);
            }
            StringBuilder labels = new StringBuilder();
            for (String packageName : found) {
                if (labels.length() > 0) {
                    labels.append(", ");
                }
                String label = PackageUtils.getAppLabel(packageName);
                // An app with no label is shown by its package name.
                labels.append(label == null || label.isEmpty() ? packageName : label);
            }
            // p3 gets the count and the joined labels; for two apps labelled A and B that is 2 and
            // "A, B".
            return String.format(ResourceHelper.getString(R.string.p3), found.size(), labels);
        }
    }

    /**
     * How many apps were checked.
     */
    public int getResultValue() {
        return checkedCount;
    }

    public void onResultShown() {
        // With the listener cleared, a scan still finishing does not call back into the page that
        // showed the result.
        listener = null;
        state = STATE_IDLE;
    }
}
