/*
 * Works out which single status the home page and the notification show, from three sources: the
 * problem map loaded from the database, the in-memory set of newly installed package names, and
 * the last scan time read from MmkvStore. getSecurityStatus picks the status, and getStatusText
 * and getStatusTitle turn it into display strings, reading the same counts and scan time again.
 * addPackageInfo and removePackageInfo keep the map and the table in step, and both go through
 * getPackageInfos, so whichever call comes first triggers the load. The recent set is never
 * stored, so it starts empty in each process.
 */
package security.scan.antivirus.protection.manager;

import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.dao.SecurityProblemHelper;
import security.scan.antivirus.protection.guard.BaseActivity;
import security.scan.antivirus.protection.guard.ScanActivity;
import security.scan.antivirus.protection.util.DateUtils;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * Security state shown on the home page and in the security notification: the problems left open
 * by the last scan (kept in the SecurityProblemInfo table, keyed here by package name), the apps
 * installed since the last full scan, and the time of that scan.
 */
public class ScanStatusManager {

    /**
     * Declaration order does not set priority; getSecurityStatus tests the cases in its own order.
     */
    public enum SecurityStatus {
        SECURITY_SAFE,
        SECURITY_HAS_PROBLEM,
        SECURITY_HAS_UN_SCANNED_APP,
        SECURITY_LONG_TIME_NO_SCAN,
        SECURITY_NEVER_SCAN
    }

    /**
     * Created lazily by getInstance; the outer null check lets later callers skip the lock.
     */
    private static ScanStatusManager instance;

    /**
     * Null until the first getPackageInfos call, then a ConcurrentHashMap keyed by each item's
     * title, which is the package name.
     */
    private Map<String, SecurityProblemInfo> packageInfos;
    /**
     * Package names added since the last clear, held only in memory; the LinkedHashSet keeps
     * insertion order and drops duplicates, so adding one package twice counts once. It is guarded
     * by this object's monitor through the synchronized methods.
     */
    private final Set<String> recentPackages = new LinkedHashSet<>();

    public static ScanStatusManager getInstance() {
        if (instance == null) {
            synchronized (ScanStatusManager.class) {
                if (instance == null) {
                    instance = new ScanStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loaded from the database on first use; later changes go to both the map and the table.
     */
    public synchronized Map<String, SecurityProblemInfo> getPackageInfos() {
        // The null check runs inside a synchronized method, so two threads calling at once still
        // load the table only once.
        if (packageInfos == null) {
            packageInfos = new ConcurrentHashMap<>();
            for (SecurityProblemInfo item : SecurityProblemHelper.getSecurityProblems()) {
                // Rows without a title are skipped because ConcurrentHashMap rejects null keys.
                if (item.title != null) {
                    packageInfos.put(item.title, item);
                }
            }
        }
        return packageInfos;
    }

    public int getPackageCount() {
        return getPackageInfos().size();
    }

    /**
     * A threat that was shown but not resolved stays open until it is fixed, ignored or trusted.
     */
    public void addPackageInfo(SecurityProblemInfo info) {
        // Removing first also deletes the stored row for the same package, so adding a package
        // again leaves one map entry. info.title must not be null, because ConcurrentHashMap.put
        // throws NullPointerException on a null key.
        removePackageInfo(info);
        getPackageInfos().put(info.title, info);
        SecurityProblemHelper.saveSecurityProblem(info, true);
    }

    /**
     * Matched by package name (title), so a bare item carrying only the name is enough.
     */
    public void removePackageInfo(SecurityProblemInfo info) {
        if (info == null || info.title == null) {
            return;
        }
        // The stored copy is the one deleted because it carries the database id, while the
        // argument may have none.
        SecurityProblemInfo stored = getPackageInfos().remove(info.title);
        // An entry without an id is only dropped from the map, and no delete is issued.
        if (stored != null && stored.getId() != null) {
            SecurityProblemHelper.deleteSecurityProblem(stored, true);
        }
    }

    /**
     * Null names are ignored, so the count never includes a null entry.
     */
    public synchronized void addRecentPackage(String packageName) {
        if (packageName != null) {
            recentPackages.add(packageName);
        }
    }

    public synchronized void removeRecentPackage(String packageName) {
        recentPackages.remove(packageName);
    }

    /**
     * After clearing, the status falls through to the scan-age check, unless there are open
     * problems.
     */
    public synchronized void clearRecentPackages() {
        recentPackages.clear();
    }

    public synchronized int getRecentPackageCount() {
        return recentPackages.size();
    }

    /**
     * Never scanned comes first, then open problems, then unscanned new apps, then a last scan
     * two or more days ago.
     */
    public SecurityStatus getSecurityStatus() {
        // A missing key reads as 0, and any value of 0 or less is treated as no scan recorded.
        long lastScan = MmkvStore.getLong(EncodedStrings.KEY_LAST_SCAN_TIME, 0L);
        if (lastScan <= 0) {
            return SecurityStatus.SECURITY_NEVER_SCAN;
        }
        // Example: with a recorded scan, 2 open problems and 3 new apps, this returns
        // SECURITY_HAS_PROBLEM, and the new apps are not reported until the problems are gone.
        if (getPackageCount() > 0) {
            return SecurityStatus.SECURITY_HAS_PROBLEM;
        }
        if (getRecentPackageCount() > 0) {
            return SecurityStatus.SECURITY_HAS_UN_SCANNED_APP;
        }
        if (DateUtils.isOlderThanTwoDays(lastScan)) {
            return SecurityStatus.SECURITY_LONG_TIME_NO_SCAN;
        }
        return SecurityStatus.SECURITY_SAFE;
    }

    /**
     * withCount puts the number of problems or new apps into the text.
     */
    public CharSequence getStatusText(SecurityStatus status, boolean withCount) {
        // The counts are read again here rather than passed in with the status, so the text
        // reflects the state at the time of the call.
        switch (status) {
            case SECURITY_HAS_PROBLEM:
                return withCount ? String.format(ResourceHelper.getString(R.string.scan_status_problem_count), getPackageCount())
                        : ResourceHelper.getString(R.string.scan_status_problem);
            case SECURITY_HAS_UN_SCANNED_APP:
                return withCount ? String.format(ResourceHelper.getString(R.string.scan_status_unscanned_count), getRecentPackageCount())
                        : ResourceHelper.getString(R.string.scan_status_unscanned);
            case SECURITY_LONG_TIME_NO_SCAN:
                // The day count comes from DateUtils.daysBetween on the current time and the
                // stored scan time; withCount has no effect for this status.
                return String.format(ResourceHelper.getString(R.string.scan_status_long_time),
                        DateUtils.daysBetween(System.currentTimeMillis(), MmkvStore.getLong(EncodedStrings.KEY_LAST_SCAN_TIME, 0L)));
            case SECURITY_NEVER_SCAN:
                return ResourceHelper.getString(R.string.scan_status_never);
            // SECURITY_SAFE reaches this branch and gets the plain safe text.
            default:
                return ResourceHelper.getString(R.string.scan_status_safe);
        }
    }

    /**
     * Only SAFE and HAS_PROBLEM have their own titles; unscanned apps, an old scan and never
     * scanned all share the attention title.
     */
    public static CharSequence getStatusTitle(SecurityStatus status) {
        switch (status) {
            case SECURITY_SAFE:
                return ResourceHelper.getString(R.string.scan_title_safe);
            case SECURITY_HAS_PROBLEM:
                return ResourceHelper.getString(R.string.scan_title_problem);
            default:
                return ResourceHelper.getString(R.string.scan_title_attention);
        }
    }

    /**
     * Opens the full scan from outside an activity (notification, toolbar), so the intent gets
     * FLAG_ACTIVITY_NEW_TASK from IntentUtils.
     */
    public void startScanActivity(String source) {
        Intent intent = IntentUtils.newIntentWithExtra(APC.getInstance(), ScanActivity.class, source);
        // ScanActivity can read where it was opened from under BaseActivity.EXTRA_SOURCE.
        intent.putExtra(BaseActivity.EXTRA_SOURCE, source);
        APC.getInstance().startActivity(intent);
    }
}
