package security.scan.antivirus.protection.appcache;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.digest.PackageScanner;
import security.scan.antivirus.protection.model4.Descriptor;
import security.scan.antivirus.protection.model4.ItemWrapper;
import security.scan.antivirus.protection.model4.TokenInfo;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.model.AppRecord;
import security.scan.antivirus.protection.model2.AppInfo;
import security.scan.antivirus.protection.model2.PackageAddedEvent;
import security.scan.antivirus.protection.model2.PackageRemovedEvent;
import security.scan.antivirus.protection.repository.WifiInfoManager;
import security.scan.antivirus.protection.repository.WifiNoCheckManager;
import security.scan.antivirus.protection.util.AnalyticsLogger;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * App package cache with scan results, package list cache, checked Wi-Fi networks, and Wi-Fi notice counts.
 */
public class AppPackageCache {

    /**
     * Assigned only inside getInstance, under the class lock.
     */
    private static volatile AppPackageCache instance = null;

    private ArrayList<PackageInfo> cachedPackages;
    private long lastLoadTime;

    private Map<String, Descriptor> checkedWifiByBssid = new HashMap<>();
    private Map<String, Integer> wifiNoticeCounts = new HashMap<>();
    private Map<String, AppRecord> scanResultCache = new ConcurrentHashMap<>();

    private AppPackageCache() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                loadCheckedWifi();
                loadWifiNoticeCounts();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ItemWrapper event) {
        DeviceHelper.openInChrome(event.item.url);
        AnalyticsLogger.logEventParam("IIIa", "sh");
    }

    // ==================== Singleton ====================

    public static AppPackageCache getInstance() {
        if (instance == null) {
            synchronized (AppPackageCache.class) {
                if (instance == null) {
                    instance = new AppPackageCache();
                }
            }
        }
        return instance;
    }

    // ==================== Checked Wi-Fi Networks ====================

    public void refreshCheckedWifi() {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                loadCheckedWifi();
            }
        });
    }

    /**
     * A null or empty name returns true without consulting the networks. The lock matches the one in
     * loadCheckedWifi, which clears and refills the map, so a lookup never sees it half-filled.
     */
    public boolean isWifiChecked(String bssid) {
        if (StringUtils.isEmpty(bssid)) {
            return true;
        }
        synchronized (checkedWifiByBssid) {
            return checkedWifiByBssid.containsKey(bssid);
        }
    }

    // ==================== Wi-Fi Notice Counting ====================

    public void refreshWifiNoticeCounts() {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                loadWifiNoticeCounts();
            }
        });
    }

    public void clearWifiNotices(String bssid) {
        if (wifiNoticeCounts.containsKey(bssid)) {
            WifiNoCheckManager.getInstance().delete(bssid);
        }
    }

    /**
     * The next count comes from the in-memory map, which this method updates at once under the
     * same lock as loadWifiNoticeCounts; the store follows on Threads. A name not yet in the map is
     * inserted with count 1.
     */
    public void recordWifiNotice(final String bssid) {
        synchronized (wifiNoticeCounts) {
            if (wifiNoticeCounts.containsKey(bssid)) {
                final int count = wifiNoticeCounts.get(bssid) + 1;
                wifiNoticeCounts.put(bssid, count);
                Threads.execute(new Runnable() {
                    @Override
                    public void run() {
                        WifiNoCheckManager.getInstance().updateState(bssid, count);
                    }
                });
            } else {
                wifiNoticeCounts.put(bssid, 1);
                WifiNoCheckManager.getInstance().insert(bssid, 1);
            }
        }
    }

    /**
     * Replaces the whole map with the store's rows, keyed by bssid. If two rows share a bssid, the
     * later row's count wins.
     */
    private void loadWifiNoticeCounts() {
        List<TokenInfo> infos = WifiNoCheckManager.getInstance().queryAll();
        synchronized (wifiNoticeCounts) {
            wifiNoticeCounts.clear();
            for (TokenInfo info : infos) {
                wifiNoticeCounts.put(info.bssid, info.state);
            }
        }
    }

    /**
     * Networks are keyed by bssid. If two rows share a bssid, the later row replaces the earlier
     * one.
     */
    private void loadCheckedWifi() {
        List<Descriptor> networks = WifiInfoManager.getInstance().queryAll();
        synchronized (checkedWifiByBssid) {
            checkedWifiByBssid.clear();
            for (Descriptor network : networks) {
                checkedWifiByBssid.put(network.bssid, network);
            }
        }
    }

    // ==================== Smart Scan ====================

    /**
     * Scans packages using cached results where available, only scanning packages not yet cached.
     */
    public ArrayList<AppRecord> scanPackages(ArrayList<PackageInfo> packages) {
        ArrayList<AppRecord> results = new ArrayList<>();
        List<PackageInfo> needScan = new ArrayList<>();

        // The whole lookup-and-build runs under this monitor, so concurrent calls don't both build
        // records for the same uncached package.
        synchronized (scanResultCache) {
            try {
                for (PackageInfo pkg : packages) {
                    AppRecord cached = scanResultCache.get(pkg.packageName);
                    if (cached != null) {
                        // Cached records come first, in input order. Newly built records follow in
                        // the order buildRecords returns them.
                        results.add(cached);
                    } else {
                        needScan.add(pkg);
                    }
                }

                if (!needScan.isEmpty()) {
                    List<AppRecord> records = PackageScanner.buildRecords(needScan);
                    if (records != null && !records.isEmpty()) {
                        for (AppRecord record : records) {
                            // Records are keyed by getName(), so later cache hits and evictions
                            // depend on it matching packageName.
                            scanResultCache.put(record.getName(), record);
                            results.add(record);
                        }
                    }
                }
            } catch (Exception e) {
                // Return partial results
            }
            return results;
        }
    }

    /**
     * Gets installed packages, using cache unless forced refresh is requested.
     */
    public ArrayList<PackageInfo> getInstalledPackages(boolean useCache) {
        synchronized (AppPackageCache.class) {
            // Reloads when there is no list, when the caller passes false, or after 30 * 60 * 1000
            // = 1,800,000 ms (30 minutes).
            if (cachedPackages == null || !useCache || System.currentTimeMillis() - lastLoadTime >= 30L * 60 * 1000) {
                cachedPackages = (ArrayList) PackageScanner.listUserApps();
                lastLoadTime = System.currentTimeMillis();
            }
            // Callers get a shallow copy, so changing the list leaves the cache intact, but the
            // PackageInfo objects are shared.
            return (ArrayList<PackageInfo>) cachedPackages.clone();
        }
    }

    /**
     * Invalidates the package list cache, forcing a fresh load on the next access.
     */
    public void invalidatePackages() {
        synchronized (AppPackageCache.class) {
            cachedPackages = null;
            // Setting the time to 0 also makes the age check stale.
            lastLoadTime = 0;
        }
    }

    // ==================== EventBus Listeners ====================

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageAddedEvent event) {
        invalidatePackages();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageRemovedEvent event) {
        // Also drops the package's scan status and cached result, both keyed by event.name.
        invalidatePackages();
        SecurityProblemInfo info = new SecurityProblemInfo();
        info.title = event.name;
        ScanStatusManager.getInstance().removePackageInfo(info);
        evictScanResult(event.name);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(AppInfo notificationInfo) {
        evictScanResult(notificationInfo.packageName);
    }

    // ==================== Preload & Cache Management ====================

    /**
     * Pre-loads installed packages and runs a scan in the background.
     */
    public void preloadPackages() {
        // The cache is checked only at call time, so two early calls can both queue a scan. The
        // scanPackages lock runs them one after the other, and the second finds results already
        // cached.
        if (scanResultCache.isEmpty()) {
            Threads.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<PackageInfo> packages = new ArrayList<>();
                    packages.addAll(getInstance().getInstalledPackages(true));
                    getInstance().scanPackages(packages);
                }
            });
        }
    }

    /**
     * Removes a single package's scan result from the cache.
     */
    public void evictScanResult(String packageName) {
        synchronized (scanResultCache) {
            try {
                scanResultCache.remove(packageName);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Returns the number of cached packages, refreshing if needed.
     */
    public int getPackageCount() {
        synchronized (AppPackageCache.class) {
            // Unlike getInstalledPackages, an empty list also triggers a reload, and there is no
            // way to force one.
            if (cachedPackages == null || cachedPackages.isEmpty() || System.currentTimeMillis() - lastLoadTime >= 30L * 60 * 1000) {
                cachedPackages = (ArrayList) PackageScanner.listUserApps();
                lastLoadTime = System.currentTimeMillis();
            }
            return cachedPackages.size();
        }
    }

    /**
     * Returns the total number of scan results in the cache.
     */
    public int getScanResultCount() {
        // Runs without the lock, since ConcurrentHashMap supports size() during updates.
        return scanResultCache.size();
    }
}
