/*
 * Static access to the white-list table of IdValue rows, with the DAO fetched from
 * DatabaseManager's session on every call. Every operation swallows its exceptions, so a failed
 * read returns the names gathered so far, usually none, and a failed write is silent to the
 * caller.
 */
package security.scan.antivirus.protection.repository;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.mn.WhiteListAppEntityDao;
import security.scan.antivirus.protection.model4.IdValue;
import security.scan.antivirus.protection.db.DatabaseManager;

public class WhiteListManager {
    public static List<String> queryNames() {
        List<String> names = new ArrayList<>();
        try {
            List<IdValue> list = new ArrayList<>();
            // all entries, ordered by package name
            list.addAll(getDao().queryBuilder().orderAsc(WhiteListAppEntityDao.Properties.PackageName).list());
            for (final IdValue en : list) {
                names.add(en.packageName);
            }
        } catch (Exception e) {
        }
        return names;
    }

    public static WhiteListAppEntityDao getDao() {
        return DatabaseManager.getInstance().getSession().getWhiteListAppEntityDao();
    }

    public static void delete(String name) {
        try {
            // Removes every row with this package name in one statement, without detaching
            // entities the DAO has cached.
            getDao().queryBuilder().where(WhiteListAppEntityDao.Properties.PackageName.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (final Exception e) {
        }
    }

    public static void insert(String name) {
        try {
            IdValue en = new IdValue();
            en.packageName = name;
            getDao().insert(en);
        } catch (final Exception e) {
        }
    }
}
