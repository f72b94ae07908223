/*
 * Caches installed-package data read from the Android PackageManager in one shared instance and
 * reacts to package events that EventBus delivers on the main thread. The installed list is loaded
 * on first request, kept afterwards and edited in place by removePackage, addPackage and
 * refreshPackage, while callers get copies. Labels go into a static map that is filled in bulk by
 * getAppLabels and one package at a time by getAppLabel. A list of launchable package names,
 * excluding this app, is cached and cleared by each event. A separate list that includes
 * permissions is dropped when a package is added. A fresh install is recorded as recent and, if a
 * stored setting is on, handed to the scanner.
 */
package security.scan.antivirus.protection.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.model2.AppInfo;
import security.scan.antivirus.protection.model2.PackageAddedEvent;
import security.scan.antivirus.protection.model2.PackageRemovedEvent;
import security.scan.antivirus.protection.log.SilentLog;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.StringUtils;

public class AppInfoManager {

    /**
     * Created once by getInstance. It also serves as the monitor that guards installedPackages.
     */
    private static AppInfoManager instance = null;

    /**
     * Filled only while empty. After that, later queries reuse it and do not ask the
     * PackageManager again.
     */
    private ArrayList<PackageInfo> installedPackages = new ArrayList<>();

    /**
     * Every event clears this, so the next getFilteredPackageNames(true) rebuilds it.
     */
    private List<String> cachedPackageNames = Collections.synchronizedList(new ArrayList<>());

    /**
     * Guards allPackages only. installedPackages is guarded by the instance itself.
     */
    private Object lock = new Object();

    /**
     * Maps package name to label. It is static, so it lives independently of the instance fields,
     * and only non-empty labels are stored in it.
     */
    private static ConcurrentHashMap<String, String> labelCache = new ConcurrentHashMap<>();

    /**
     * Null means the list is not loaded. A package-added event sets it back to null.
     */
    private ArrayList<PackageInfo> allPackages;

    private AppInfoManager() {
        // EventBus.register throws if this subscriber is already registered, so the check avoids a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static AppInfoManager getInstance() {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    instance = new AppInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing allPackages under its lock makes the next getAllPackages reload it.
     * installedPackages is not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageAddedEvent event) {
        cachedPackageNames.clear();
        // A replacement (update) of an existing app is not recorded as recent, but reportPackage
        // still runs for it.
        if (!event.replacing) {
            ScanStatusManager.getInstance().addRecentPackage(event.name);
        }
        reportPackage(event.name);
        synchronized (lock) {
            if (allPackages != null) {
                allPackages.clear();
                allPackages = null;
            }
        }
    }

    /**
     * Only the name cache and the recent list change here. installedPackages and labelCache keep
     * the removed package.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageRemovedEvent event) {
        cachedPackageNames.clear();
        ScanStatusManager.getInstance().removeRecentPackage(event.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppInfo event) {
        cachedPackageNames.clear();
    }

    /**
     * Fills labelCache through getAppLabels when the cache is empty and ignores the returned map.
     * If the label is still missing or empty, it queries the PackageManager directly. When that
     * lookup fails, the exception is logged and the cached value, possibly null, is returned.
     */
    public String getAppLabel(String packageName) {
        if (labelCache.size() == 0) {
            getAppLabels();
        }
        if (StringUtils.isEmpty(labelCache.get(packageName))) {
            try {
                PackageManager pm = getPackageManager(APC.getInstance());
                String label = pm.getPackageInfo(packageName, 0).applicationInfo.loadLabel(pm).toString();
                if (!StringUtils.isEmpty(label)) {
                    labelCache.put(packageName, label);
                    return label;
                }
            } catch (Exception e) {
                SilentLog.logException(e);
            }
        }
        return labelCache.get(packageName);
    }

    public List<PackageInfo> getInstalledPackages(boolean launchable) {
        return loadInstalledPackages(launchable);
    }

    /**
     * The launchable flag only matters for the first load. If the first call passes false, a later
     * call with true returns the same entries, loaded without activities. If both queries fail,
     * the list stays empty and the next call tries again.
     */
    public List<PackageInfo> loadInstalledPackages(boolean launchable) {
        PackageManager pm = getPackageManager(APC.getInstance());
        synchronized (instance) {
            if (installedPackages.size() <= 0) {
                try {
                    installedPackages.clear();
                    installedPackages.addAll(pm.getInstalledPackages(launchable ? PackageManager.GET_ACTIVITIES : 0));
                } catch (Exception e) {
                    try {
                        installedPackages.clear();
                        installedPackages.addAll(pm.getInstalledPackages(PackageManager.GET_ACTIVITIES));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // A shallow clone, so the PackageInfo objects are shared with the cache but callers
            // can iterate while the list is edited.
            return (List<PackageInfo>) installedPackages.clone();
        }
    }

    /**
     * Prefers labels already cached. New labels are cached only when non-empty, yet empty ones
     * still appear in the returned map. A failing package is skipped, and a wider failure returns
     * whatever was collected so far.
     */
    public Map<String, String> getAppLabels() {
        Map<String, String> map = new HashMap<>();
        try {
            PackageManager pm = getPackageManager(APC.getInstance());
            List<PackageInfo> packageInfoList = loadInstalledPackages(false);
            for (PackageInfo packageInfo : packageInfoList) {
                try {
                    String label = "";
                    if (labelCache.containsKey(packageInfo.packageName)) {
                        label = labelCache.get(packageInfo.packageName);
                    } else {
                        label = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
                    }
                    if (!TextUtils.isEmpty(label)) {
                        labelCache.put(packageInfo.packageName, label);
                    }
                    map.put(packageInfo.packageName, label);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Returns an empty set if loading fails.
     */
    public Set<String> getPackageNames(boolean launchable) {
        Set<String> packageNames = new HashSet<>();
        try {
            List<PackageInfo> packageInfoList = loadInstalledPackages(launchable);
            for (PackageInfo packageInfo : packageInfoList) {
                packageNames.add(packageInfo.packageName);
            }
        } catch (Exception e) {
        }
        return packageNames;
    }

    /**
     * Removes only the first match. The break also stops the for-each loop right after the
     * removal, so it does not continue over the modified list.
     */
    public boolean removePackage(String packageName) {
        synchronized (instance) {
            boolean removed = false;
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(packageName)) {
                    installedPackages.remove(packageInfo);
                    removed = true;
                    break;
                }
            }
            return removed;
        }
    }

    /**
     * Appends without checking for an existing entry. It queries with flags 0, so the new entry
     * carries no activity info. Returns false if the lookup throws, for example when the package
     * is not installed.
     */
    public boolean addPackage(Context context, String packageName) {
        boolean added = false;
        synchronized (instance) {
            try {
                PackageManager pm = getPackageManager(context);
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    return added;
                }
                installedPackages.add(packageInfo);
                added = true;
            } catch (Exception e) {
            }
            return added;
        }
    }

    public PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * With useCache false, the list is always rebuilt and replaces the cache. With true, the
     * cached list is returned only when non-empty, and it is the shared synchronized list itself,
     * not a copy. An empty result is rebuilt on every call.
     */
    public List<String> getFilteredPackageNames(boolean useCache) {
        List<String> packageNames;
        if (!useCache || cachedPackageNames.size() <= 0) {
            packageNames = new ArrayList<>(getLaunchablePackageNames());
            synchronized (cachedPackageNames) {
                cachedPackageNames.clear();
                cachedPackageNames.addAll(packageNames);
            }
        } else {
            packageNames = cachedPackageNames;
        }
        return packageNames;
    }

    // Keeps only launchable packages other than this app itself
    private List<String> getLaunchablePackageNames() {
        // Loads without activities, because launchability is decided per package below by checking
        // for a non-null launch intent.
        Set<String> packageNames = getPackageNames(false);
        for (Iterator<String> iterator = packageNames.iterator(); iterator.hasNext(); ) {
            String packageName = iterator.next();
            if (!packageName.equals(APC.getInstance().getPackageName())
                    && PackageUtils.getLaunchIntent(APC.getInstance().getPackageManager(), packageName) != null) {
                continue;
            }
            iterator.remove();
        }
        // Arrays.asList gives a fixed-size list, and getFilteredPackageNames copies it before
        // caching.
        return Arrays.asList(packageNames.toArray(new String[0]));
    }

    private void reportPackage(String packageName) {
        // The stored flag defaults to false, so no scan starts until it has been set.
        if (!TextUtils.isEmpty(packageName) && MmkvStore.getBoolean(EncodedStrings.installScanEnabledKey, false)) {
            ScanManager.getInstance().startScan(packageName);
        }
    }

    /**
     * Returns the last matching entry from before the refresh, or null if there was none. The
     * nested calls lock the same monitor again, which Java allows. If the package is no longer
     * installed, its entry is removed and not added back.
     */
    public PackageInfo refreshPackage(String packageName, Context context) {
        synchronized (instance) {
            PackageInfo previous = null;
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(packageName)) {
                    previous = packageInfo;
                }
            }
            try {
                removePackage(packageName);
                addPackage(context, packageName);
            } catch (Exception e) {
            }
            return previous;
        }
    }

    /**
     * Cached separately from installedPackages. It is reloaded only after a PackageAddedEvent clears
     * it.
     */
    public ArrayList<PackageInfo> getAllPackages() {
        synchronized (lock) {
            if (allPackages == null) {
                allPackages = new ArrayList<>();
                PackageManager pm = getPackageManager(APC.getInstance());
                // Includes requested permissions and packages flagged as uninstalled, which is why
                // it is kept apart from installedPackages.
                allPackages.addAll(pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES));
            }
            return (ArrayList<PackageInfo>) allPackages.clone();
        }
    }

}
