/*
 * Keeps a singleton that lists running apps, caches that list, stops apps one by one and derives a
 * displayed kill count. A CheckEvent from EventBus triggers killRunningApps, which reads the
 * cached list, turns its size into a count through calcKillCount, stores it in MmkvStore and then
 * posts SyncEvent and RefreshEvent. The running-app list comes from ProcessUtils through
 * fetchRunningApps, which filters it in queryRunningApps and shares it through the cachedApps
 * list, guarded by locking on that list. killAppsWithCallback reports progress to a KillCallback
 * through calls spaced in time by Threads.
 */
package security.scan.antivirus.protection.manager;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model2.CheckEvent;
import security.scan.antivirus.protection.model2.RefreshEvent;
import security.scan.antivirus.protection.model2.SyncEvent;
import security.scan.antivirus.protection.scanmodel.ScanRecord;
import security.scan.antivirus.protection.util.AppIconLoader;
import security.scan.antivirus.protection.util.DateUtils;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ProcessUtils;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.whitelist.PackageFilter;

public class RunningAppCleaner {
    private Context context;
    private static RunningAppCleaner instance = null;
    private String pendingPackage = "";
    private long lastLoadTime;
    private ArrayList<ScanRecord> cachedApps;

    private RunningAppCleaner() {
        this.context = APC.getInstance();
        this.cachedApps = new ArrayList<>();
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when this object is not yet registered.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    public static RunningAppCleaner getInstance() {
        if (instance == null) {
            synchronized (RunningAppCleaner.class) {
                if (instance == null) {
                    instance = new RunningAppCleaner();
                }
            }
        }
        return instance;
    }

    /**
     * ASYNC mode delivers this event on an EventBus background thread. The
     * work is handed to Threads either way.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CheckEvent event) {
        killRunningApps();
    }

    public void killRunningApps() {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                // All three flags are true, so whitelisted apps and apps without an icon or label
                // are dropped, but only when a query runs; a filled cache is returned as it is.
                ArrayList<ScanRecord> runningApps = RunningAppCleaner.getInstance().getRunningApps(true, true, true);
                // An empty list is counted as 5 apps, so the stored count is derived from 5 rather
                // than being 0.
                int appCount = runningApps.size() == 0 ? 5 : runningApps.size();
                int killCount = RunningAppCleaner.getInstance().calcKillCount(appCount);
                MmkvStore.putInt(EncodedStrings.killCountKey, killCount);
                RunningAppCleaner.this.notifyListUpdated();
            }
        });
    }

    /**
     * Both events are posted through Threads with zero delay rather than on the calling worker
     * thread, SyncEvent first.
     */
    private void notifyListUpdated() {
        Threads.schedule(0, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SyncEvent());
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
    }

    private boolean hasIconAndLabel(String packageName) {
        return AppIconLoader.getAppIcon(packageName) != null &&
                !StringUtils.isEmpty(PackageUtils.getAppLabelOrFallback(packageName, false));
    }

    /**
     * Example: count 10 gives 10 × 0.72 = 7.2; if the interval is 20 nothing changes; a stored
     * extra of 5 makes 12.2, and the final int cast truncates it to 12.
     */
    public int calcKillCount(int count) {
        float result;
        if (count == 0) {
            result = 0;
        } else {
            // the factor shrinks as the count grows; the result is capped at 25
            float scaled;
            if (count < 4) {
                scaled = (float) (count * 1.0);
            } else if (count < 9) {
                scaled = (float) (count * 0.8);
            } else if (count < 15) {
                scaled = (float) (count * 0.72);
            } else if (count < 21) {
                scaled = (float) (count * 0.64);
            } else {
                scaled = (float) (count * 0.56);
            }
            result = Math.min(scaled, 25.0f);
            int interval = ScanIntervalCalculator.getInstance().calculateInterval();
            // When the scaled value reaches the interval it is replaced by half the interval,
            // using integer division; an interval of 7 gives 3.
            if (result >= interval) {
                result = interval / 2;
            }
            long lastCleanTime = MmkvStore.getLong(EncodedStrings.killCountExtraTimeKey, 0L);
            // Within two hours of the last draw the same stored extra is added again, so repeated
            // calls return the same result for the same count.
            if (DateUtils.hoursBetween(lastCleanTime, System.currentTimeMillis()) < 2) {
                float storedExtra = MmkvStore.getInt(EncodedStrings.killCountExtraKey, 0);
                result += storedExtra;
            } else {
                // Math.random() × 4 + 3 lies in [3, 7), so rounding gives an extra of 3 to 7,
                // which is stored together with the current time.
                long randomRound = Math.round(Math.round(((Math.random() * 4.0) + 3.0)));
                result += randomRound;
                MmkvStore.putLong(EncodedStrings.killCountExtraTimeKey, System.currentTimeMillis());
                MmkvStore.putInt(EncodedStrings.killCountExtraKey, (int) randomRound);
            }
        }
        return (int) result;
    }

    /**
     * Drops, in place, each app whose name is in MmkvStore.cache with the same pid as that entry;
     * walking from the end keeps the remaining indices valid while removing.
     */
    public void removeExcluded(List<ScanRecord> apps) {
        clearOldCache();
        for (int i = apps.size() - 1; i >= 0; i--) {
            ScanRecord app = apps.get(i);
            if (MmkvStore.cache.containsKey(app.name) && MmkvStore.cache.get(app.name).pid == app.pid) {
                apps.remove(app);
            }
        }
    }

    /**
     * If the cache is empty it is filled by a query under the lock and a copy is returned. If it
     * is filled, a copy of the current contents comes back, whatever the flags or useCache are.
     * When useCache is true and the data is at least ten minutes old, a refresh is started in the
     * background, and this call still returns the older copy.
     */
    private ArrayList<ScanRecord> fetchRunningApps(boolean excludeWhitelist, boolean iconAndLabelOnly, boolean useCache) {
        synchronized (this.cachedApps) {
            if (!useCache || this.cachedApps.size() == 0) {
                if (this.cachedApps.size() > 0) {
                    return (ArrayList) this.cachedApps.clone();
                }
                ArrayList<ScanRecord> newApps = queryRunningApps(excludeWhitelist, iconAndLabelOnly);
                this.cachedApps.clear();
                this.cachedApps.addAll(newApps);
                this.lastLoadTime = System.currentTimeMillis();
                return (ArrayList) this.cachedApps.clone();
            }
            // refresh the cache in the background once it is ten minutes old
            long cacheExpiry = System.currentTimeMillis() - this.lastLoadTime;
            if (cacheExpiry >= 10 * 60 * 1000) {
                Threads.execute(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ScanRecord> freshApps = queryRunningApps(excludeWhitelist, iconAndLabelOnly);
                        synchronized (cachedApps) {
                            cachedApps.clear();
                            cachedApps.addAll(freshApps);
                            lastLoadTime = System.currentTimeMillis();
                        }
                    }
                });
            }
            return (ArrayList) this.cachedApps.clone();
        }
    }

    /**
     * Walks the process list from the end, so for each package the entry kept is its last
     * occurrence in the original order; the list from ProcessUtils is changed in place and
     * returned.
     */
    private ArrayList<ScanRecord> queryRunningApps(boolean excludeWhitelist, boolean iconAndLabelOnly) {
        ArrayList<ScanRecord> processList = ProcessUtils.getProcessList(true);
        // When excludeWhitelist is false, nothing is excluded by the whitelist.
        List<String> whitelist = excludeWhitelist ? PackageFilter.getWhitelistPackages() : new ArrayList<String>();
        Set<String> seen = new HashSet<>();
        for (int i = processList.size() - 1; i >= 0; i--) {
            ScanRecord record = processList.get(i);
            String packageName = record.name;
            // A name such as "pkg:service" is cut to "pkg", and the record itself is renamed so
            // that later users see the package name.
            if (packageName.contains(":")) {
                final String realPackageName = packageName.split(":")[0];
                packageName = realPackageName;
                record.name = realPackageName;
            }
            if (!whitelist.contains(packageName) && !seen.contains(packageName) &&
                    (!iconAndLabelOnly || this.hasIconAndLabel(packageName))) {
                seen.add(packageName);
            } else {
                processList.remove(i);
            }
        }
        return processList;
    }

    private void clearOldCache() {
        long lastLockedApplistTime = MmkvStore.getLong(EncodedStrings.lockedAppListTimeKey, 0L);
        long crtTime = System.currentTimeMillis();
        long diff = crtTime - lastLockedApplistTime;
        // The 30-minute test is implied by the 60-minute one, so the cache is cleared only when a
        // time has been stored and more than an hour has passed since it.
        if (diff > 30 * 60 * 1000L && lastLockedApplistTime != 0L &&
                diff > 60 * 60 * 1000L) {
            MmkvStore.cache.clear();
        }
    }

    public ArrayList<ScanRecord> getRunningApps(boolean excludeWhitelist, boolean iconAndLabelOnly, boolean useCache) {
        return fetchRunningApps(excludeWhitelist, iconAndLabelOnly, useCache);
    }

    /**
     * Runs on a Threads worker: onKillStart is posted first, then each package is stopped with
     * restartPackage, and an exception from that call is ignored so the loop continues.
     */
    public void killAppsWithCallback(final KillCallback callback, ArrayList<ScanRecord> recordList, long timeGap) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onKillStart();
                        }
                    });
                }
                final AtomicInteger killCount = new AtomicInteger(0);
                ActivityManager am = (ActivityManager) RunningAppCleaner.this.context.getSystemService(Context.ACTIVITY_SERVICE);
                for (final ScanRecord clearedPackage : recordList) {
                    try {
                        am.restartPackage(clearedPackage.name);
                    } catch (Exception e) {
                    }
                    if (callback != null) {
                        // Delays grow by timeGap for each app, counted from when each callback is
                        // posted; with 3 apps and a gap of 200 ms the reports come at 0, 200 and
                        // 400 ms, and onKillFinished at 600 ms.
                        Threads.postDelayed(timeGap * killCount.getAndIncrement(), new Runnable() {
                            @Override
                            public void run() {
                                callback.onAppKilled(clearedPackage.name, clearedPackage.memory);
                            }
                        });
                    }
                }
                if (callback != null) {
                    Threads.postDelayed(timeGap * killCount.getAndIncrement(), new Runnable() {
                        @Override
                        public void run() {
                            callback.onKillFinished();
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives one onKillStart, one onAppKilled for each record in order, then one onKillFinished,
     * all through Threads.
     */
    public interface KillCallback {
        void onKillStart();

        void onAppKilled(String pkgName, long memory);

        void onKillFinished();
    }
}
