/*
 * Builds a short list of running apps for display, each with a memory size and a share figure
 * drawn from a random total. A shared whitelist of system packages, user-whitelisted packages and
 * this app's own package is filled at construction. getFilteredApps loads the list without extra
 * figures and removes whitelisted packages and names from WhiteListManager. When loadProcessList
 * is asked for extra information, computeWeights must run before computeSampleCounts, because the
 * second method divides each memory size by the total that the first one sums.
 */
package security.scan.antivirus.protection.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.model4.CacheEntry;
import security.scan.antivirus.protection.repository.WhiteListManager;
import security.scan.antivirus.protection.scanmodel.ScanRecord;
import security.scan.antivirus.protection.util.AppIconLoader;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ProcessUtils;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.whitelist.PackageFilter;
import security.scan.antivirus.protection.whitelist.PackageLists;

public class RunningAppLoader {
    public Activity activity;
    private long totalWeight;
    private long sampleCount;
    private ArrayList<String> whitelist;
    private final ArrayList<CacheEntry> processList;
    private static RunningAppLoader instance;

    public RunningAppLoader() {
        List<String> whitelistPkgs;
        this.processList = new ArrayList<>();
        this.activity = null;
        this.whitelist = new ArrayList<>();
        whitelistPkgs = new ArrayList();
        whitelistPkgs.addAll(PackageLists.systemPackages);
        whitelistPkgs.addAll(PackageFilter.getWhitelistPackages());
        whitelistPkgs.add(APC.getInstance().getPackageName());
        this.setWhitelist(whitelistPkgs);
    }

    public static RunningAppLoader getInstance() {
        if (instance == null) {
            synchronized (RunningAppLoader.class) {
                if (instance == null) {
                    instance = new RunningAppLoader();
                }
            }
        }
        return instance;
    }

    private void setWhitelist(List<String> newWhitelist) {
        synchronized (this.whitelist) {
            this.whitelist.clear();
            this.whitelist.addAll(newWhitelist);
        }
    }

    /**
     * The whitelist is copied into the exclusion set under its lock, so a concurrent setWhitelist
     * cannot change it in the middle of the copy.
     */
    public ArrayList<CacheEntry> getFilteredApps() {
        ArrayList<CacheEntry> filteredApps = new ArrayList<>();
        List<String> protectionKeys = WhiteListManager.queryNames();
        ArrayList<CacheEntry> loadedApps = RunningAppLoader.getInstance().loadProcessList(false);
        Set<String> excludedPackages = new HashSet<String>();
        synchronized (this.whitelist) {
            if (this.whitelist != null) {
                excludedPackages.addAll(this.whitelist);
            }
        }
        if (protectionKeys != null) {
            excludedPackages.addAll(protectionKeys);
        }
        for (CacheEntry entry : loadedApps) {
            if (!excludedPackages.contains(entry.pkgName)) {
                filteredApps.add(entry);
            }
        }
        return (ArrayList) filteredApps.clone();
    }

    private boolean hasIconAndLabel(String packageName) {
        return AppIconLoader.getAppIcon(packageName) != null &&
                !StringUtils.isEmpty(PackageUtils.getAppLabelOrFallback(packageName, false));
    }

    /**
     * Rebuilds the shared processList under its lock and returns a copy, so callers never iterate
     * the shared list itself.
     */
    private ArrayList<CacheEntry> loadProcessList(boolean loadExtraInfo) {
        ArrayList<CacheEntry> processListSnapshot = new ArrayList<>();
        synchronized (this.processList) {
            this.processList.clear();
            List<ScanRecord> rawProcessRecords = ProcessUtils.getProcessListDetailed(true, true);
            Set<String> uniqueNames = new HashSet<>();
            for (int i = rawProcessRecords.size() - 1; i >= 0; i--) {
                final ScanRecord record = rawProcessRecords.get(i);
                String packageName = record.name;
                // Process names such as "pkg:remote" are cut back to the package name so that a
                // package's several processes collapse into one entry.
                if (packageName.contains(":")) {
                    final String realPackageName = packageName.split(":")[0];
                    packageName = realPackageName;
                    record.name = realPackageName;
                }
                if (uniqueNames.contains(packageName) || !this.hasIconAndLabel(packageName)) {
                    rawProcessRecords.remove(i);
                } else {
                    uniqueNames.add(packageName);
                }
            }
            for (ScanRecord record : rawProcessRecords) {
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.pkgName = record.name;
                cacheEntry.enabled = true;
                this.processList.add(cacheEntry);
                // The size check comes after the add, so the list holds at most 31 entries.
                if (this.processList.size() > 30) {
                    break;
                }
            }
            if (loadExtraInfo) {
                this.computeWeights();
                this.computeSampleCounts();
            }
            processListSnapshot.addAll((Collection<? extends CacheEntry>) this.processList.clone());
            return processListSnapshot;
        }
    }

    private void computeWeights() {
        this.totalWeight = 0L;
        synchronized (this.processList) {
            Iterator<CacheEntry> iterator = this.processList.iterator();
            while (iterator.hasNext()) {
                CacheEntry entry = iterator.next();
                for (int pid : ProcessUtils.getPidsByName(entry.pkgName)) {
                    // Memory adds up the PSS of every pid that has the package's name.
                    entry.memorySize += DeviceHelper.getProcessPss(APC.getInstance(), pid);
                }
                // fall back to a random size of up to 100 MB
                if (entry.memorySize == 0L) {
                    entry.memorySize = Math.round(Math.random() * 1024L * 1024L * 100L);
                }
                // totalWeight is the sum that computeSampleCounts divides each entry's memory by.
                this.totalWeight += entry.memorySize;
            }
        }
    }

    /**
     * sampleCount is 0 for no processes, 5 to 9 for 1 to 3, 10 to 19 for 4 to 8, and 20 to 29 for
     * more.
     */
    private void computeSampleCounts() {
        int processCount = this.processList.size();
        Random random = new Random();
        if (processCount == 0) {
            this.sampleCount = 0L;
        } else if (processCount < 4) {
            this.sampleCount = random.nextInt(5) + 5;
        } else if (processCount < 9) {
            this.sampleCount = random.nextInt(10) + 10;
        } else {
            this.sampleCount = random.nextInt(10) + 20;
        }
        synchronized (this.processList) {
            for (CacheEntry entry : this.processList) {
                // Each entry gets its share of sampleCount in proportion to memory; for sizes 30
                // and 10 (total 40) and a sampleCount of 8, the results are 6 and 2.
                entry.cpuUsage = (int) Math.round((double) entry.memorySize / this.totalWeight * this.sampleCount);
                // A share that rounds to zero is raised to 1, so every entry shows at least 1 and
                // the total can be larger than sampleCount.
                if (entry.cpuUsage == 0L) {
                    entry.cpuUsage = 1L;
                }
            }
        }
    }
}
