/*
 * Filters the installed package list from AppInfoManager down to PackageLists.sensitivePackages,
 * optionally dropping packages LockerAppManager already holds, through a lazily created singleton.
 */
package security.scan.antivirus.protection.apps;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.repository.LockerAppManager;
import security.scan.antivirus.protection.whitelist.PackageLists;

/**
 * Picks the installed apps the app lock offers first: launchable apps that hold private data
 * (PackageLists.sensitivePackages).
 */
public class AppLoader {
    private static AppLoader instance;

    public static AppLoader getInstance() {
        if (instance == null) {
            synchronized (AppLoader.class) {
                if (instance == null) {
                    instance = new AppLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the installed sensitive apps in install-list order. useCache reuses
     * AppInfoManager's cached package list; skipLocked leaves out apps already locked.
     */
    public List<String> loadSuggestedApps(boolean useCache, boolean skipLocked) {
        // With skipLocked false, the empty list lets every sensitive package pass the lock check.
        List<String> locked = skipLocked ? LockerAppManager.queryNames() : new ArrayList<String>();
        List<String> result = new ArrayList<>();
        // Iterates over a new copy of the returned list. Example: installed [a, b, c], sensitive
        // {a, c} and locked [c] give [a].
        for (String packageName : new ArrayList<>(AppInfoManager.getInstance().getFilteredPackageNames(useCache))) {
            if (PackageLists.sensitivePackages.contains(packageName) && !locked.contains(packageName)) {
                result.add(packageName);
            }
        }
        return result;
    }
}
