/*
 * Keeps rows that each hold a package name, a value and the time the row was written.
 * addUnknownData writes on a background thread. removeUnknownData deletes every row for one
 * package in a single transaction on the caller's thread. The two readers load the whole table
 * synchronously and do not catch exceptions, so a database failure reaches their callers.
 */
package security.scan.antivirus.protection.dao;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.cache.UnknownSecurityData;
import security.scan.antivirus.protection.mn.UnknownSecurityDataDao;
import security.scan.antivirus.protection.db.DatabaseManager;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.StringUtils;

public class UnknownDataHelper {


    /**
     * Collects the value field of each row, not the package name, in load order and with
     * duplicates kept.
     */
    public static List<String> getUnknownDataNames() {
        List<UnknownSecurityData> unknownDataModels = getUnknownData();
        List values = new ArrayList();

        for (UnknownSecurityData unknownDataModel : unknownDataModels) {
            values.add(unknownDataModel.value);
        }
        return values;
    }

    public static List<UnknownSecurityData> getUnknownData() {
        return getUnknownDataDao().loadAll();
    }

    public static void addUnknownData(final String key, final String value) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UnknownSecurityData unknownDataModel = new UnknownSecurityData();
                    unknownDataModel.packageName = key;
                    unknownDataModel.value = value;
                    // The timestamp is taken when the background task runs, not when
                    // addUnknownData is called.
                    unknownDataModel.timestamp = System.currentTimeMillis();
                    UnknownDataHelper.getUnknownDataDao().insertOrReplace(unknownDataModel);
                } catch (Exception unused) {
                }
            }
        });
    }

    public static void removeUnknownData(String packageName) {
        try {
            // Looks up all rows for the package first so that they can be passed to deleteInTx
            // together. The delete is skipped when StringUtils.isEmpty reports the list empty, and
            // failures are swallowed.
            List<UnknownSecurityData> list = getUnknownDataDao().queryBuilder().where(UnknownSecurityDataDao.Properties.packageName.eq(packageName)).list();
            if (!StringUtils.isEmpty(list)) {
                getUnknownDataDao().deleteInTx(list);
            }
        } catch (Exception ignored) {
        }
    }

    public static UnknownSecurityDataDao getUnknownDataDao() {
        return DatabaseManager.getInstance().getSession().getUnknownSecurityDataDao();
    }
}
