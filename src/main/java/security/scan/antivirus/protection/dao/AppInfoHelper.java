/*
 * Caches an MD5 string per installed app in a database table reached through the DatabaseManager
 * session, keyed by package name, APK path, version code and last-update time. saveAppInfo writes
 * a record, queryAppInfo looks up one app, and matchAppInfo pairs a whole list of PackageInfo with
 * stored records. A record matches only while all four key values are unchanged, so an updated app
 * misses the cache until it is saved again. Database errors are swallowed and read as "no cached
 * hash".
 */
package security.scan.antivirus.protection.dao;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import security.scan.antivirus.protection.cache.CachedRecord;
import security.scan.antivirus.protection.mn.AppInfoModelDao;
import security.scan.antivirus.protection.db.DatabaseManager;

public class AppInfoHelper {
    /**
     * Returns "" when nothing matches or the query throws. If several rows match, the MD5 of the
     * first row in the result is used.
     */
    public static String queryAppInfo(String packageName, String apkPath, int versionCode, long lastUpdateTime) {
        String result = "";
        try {
            List<CachedRecord> models = getAppInfoDao().queryBuilder()
                    .where(AppInfoModelDao.Properties.pkgName.eq(packageName), AppInfoModelDao.Properties.apkPath.eq(apkPath)
                            , AppInfoModelDao.Properties.versionCode.eq(versionCode), AppInfoModelDao.Properties.installTime.eq(lastUpdateTime))
                    .list();
            if (models != null && models.size() > 0) {
                result = models.get(0).md5;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static HashMap<PackageInfo, String> matchAppInfo(ArrayList<PackageInfo> packageInfoList) {
        HashMap<PackageInfo, String> result = new HashMap<>();
        try {
            // Every stored record is compared with every package, so the work grows as records
            // times packages. A package with no matching record is simply absent from the map, and
            // a later matching record overwrites an earlier one.
            List<CachedRecord> models = getAppInfoDao().loadAll();
            if (models != null&&!models.isEmpty()) {
                for (CachedRecord record : models) {
                    for (PackageInfo packageInfo : packageInfoList) {
                        // The versionCode field holds the versionCode written by saveAppInfo. The two
                        // methods must keep this field mapping in step.
                        if (record.pkgName.equals(packageInfo.packageName) && record.apkPath.equals(packageInfo.applicationInfo.publicSourceDir) && record.versionCode == packageInfo.versionCode && record.installTime == packageInfo.lastUpdateTime) {
                            result.put(packageInfo, record.md5);
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return result;
    }

    public static void saveAppInfo(String packageName, String apkPath, String md5, int versionCode, long lastUpdateTime) {
        CachedRecord model = new CachedRecord();
        model.apkPath = apkPath;
        model.pkgName = packageName;
        model.md5 = md5;
        model.versionCode = versionCode;
        // The installTime column receives lastUpdateTime, which is the value that queryAppInfo and
        // matchAppInfo compare against.
        model.installTime = lastUpdateTime;
        try {
            getAppInfoDao().insertOrReplace(model);
        } catch (Exception ignored) {
        }
    }

    private static AppInfoModelDao getAppInfoDao() {
        return DatabaseManager.getInstance().getSession().getAppInfoModelDao();
    }
}
