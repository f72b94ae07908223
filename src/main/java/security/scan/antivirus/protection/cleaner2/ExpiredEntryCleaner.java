/*
 * Deletes cached unknown-app records once their timestamp is more than 48 hours old, removing each
 * one by its package name.
 */
package security.scan.antivirus.protection.cleaner2;

import security.scan.antivirus.protection.cache.UnknownSecurityData;
import security.scan.antivirus.protection.dao.UnknownDataHelper;
import security.scan.antivirus.protection.executor2.SafeRunnable;

public class ExpiredEntryCleaner extends SafeRunnable {
    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (UnknownSecurityData entry : UnknownDataHelper.getUnknownData()) {
            // 172,800,000 ms is 48 hours; the test is strict, so an entry exactly 48 hours old is
            // kept.
            if (now - entry.timestamp > 172800000L) {
                UnknownDataHelper.removeUnknownData(entry.packageName);
            }
        }
    }
}
