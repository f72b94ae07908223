/*
 * Stores per-package scan results. getScanCacheMap reads every entry on the caller's thread into a
 * map keyed by package name. saveScanCache writes a batch in one transaction on a background
 * thread through Threads.execute, so a read made right after a save may not see the new entries.
 */
package security.scan.antivirus.protection.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.cache.LocalCacheEntry;
import security.scan.antivirus.protection.mn.ScanCacheBeanDao;
import security.scan.antivirus.protection.db.DatabaseManager;
import security.scan.antivirus.protection.executor2.Threads;

public class ScanCacheHelper {
    public static Map<String, LocalCacheEntry> getScanCacheMap() {
        // Unlike the write path, this read does not catch exceptions; a database failure reaches
        // the caller.
        List<LocalCacheEntry> entries = getScanCacheDao().loadAll();
        HashMap cacheMap = new HashMap();
        for (LocalCacheEntry entry : entries) {
            // If two entries share a package name, the one loaded later replaces the earlier one.
            cacheMap.put(entry.packageName, entry);
        }
        return cacheMap;
    }

    public static void saveScanCache(final List<LocalCacheEntry> list) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is read later on another thread, so changes made to it after
                    // saveScanCache returns may or may not be written.
                    getScanCacheDao().insertOrReplaceInTx(list);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static ScanCacheBeanDao getScanCacheDao() {
        return DatabaseManager.getInstance().getSession().getScanCacheBeanDao();
    }
}
