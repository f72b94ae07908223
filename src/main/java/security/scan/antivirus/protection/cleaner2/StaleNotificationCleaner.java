/*
 * Drops stored security-problem records whose title is not among the installed package names, so
 * results for apps no longer present stop being kept.
 */
package security.scan.antivirus.protection.cleaner2;

import java.util.Map;
import java.util.Set;

import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.executor2.SafeRunnable;

public class StaleNotificationCleaner extends SafeRunnable {
    @Override
    public void run() {
        Map<String, SecurityProblemInfo> pkgInfos = ScanStatusManager.getInstance().getPackageInfos();
        // An empty map skips the installed-package lookup entirely.
        if (pkgInfos.size() > 0) {
            Set<String> installedPkgs = AppInfoManager.getInstance().getPackageNames(true);
            for (SecurityProblemInfo pkgInfo : pkgInfos.values()) {
                // The record's title field is what gets matched against package names; a match
                // keeps the record.
                if (!installedPkgs.contains(pkgInfo.title)) {
                    ScanStatusManager.getInstance().removePackageInfo(pkgInfo);
                }
            }
        }
    }
}
