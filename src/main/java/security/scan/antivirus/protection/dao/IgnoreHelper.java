/*
 * Reads the ignore list from the database. getIgnoredPackageNames maps the rows from
 * getIgnoredModels to their package names, so both methods see the same rows in the same order.
 */
package security.scan.antivirus.protection.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import security.scan.antivirus.protection.cache.IgnoreModel;
import security.scan.antivirus.protection.mn.IgnoreModelDao;
import security.scan.antivirus.protection.db.DatabaseManager;

public class IgnoreHelper {
    public static List<IgnoreModel> getIgnoredModels() {
        // Never returns null. A null or empty result, or an exception from loadAll, yields an
        // empty list.
        List models = new ArrayList();
        try {
            List rows = getIgnoreDao().loadAll();
            if (rows != null&&!rows.isEmpty()) {
                models.addAll(rows);
            }
        } catch (Exception ignored) {
        }
        return models;

    }

    public static List<String> getIgnoredPackageNames() {
        List packageNames = new ArrayList();
        Iterator it = getIgnoredModels().iterator();
        while (it.hasNext()) {
            // Duplicate package names are kept if the table holds them.
            packageNames.add(((IgnoreModel) it.next()).packageName);
        }
        return packageNames;
    }
    public static IgnoreModelDao getIgnoreDao() {
        return DatabaseManager.getInstance().getSession().getIgnoreModelDao();
    }
}
