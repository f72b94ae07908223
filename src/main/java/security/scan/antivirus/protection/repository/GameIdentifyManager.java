/*
 * Lazily created singleton over the GameIdentifyBeanDao table of ResourceRecord rows, looked up by
 * package name. Every insert path builds a record with boost time 0 and the label from
 * PackageUtils; updateTime later stamps the current time onto an existing row. The DAO is taken
 * from DatabaseManager's session once, in the private constructor, so that session must be usable
 * before the first getInstance call. Queries hand back fresh ArrayLists rather than the DAO's own
 * result.
 */
package security.scan.antivirus.protection.repository;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.mn.GameIdentifyBeanDao;
import security.scan.antivirus.protection.model4.ResourceRecord;
import security.scan.antivirus.protection.db.DatabaseManager;
import security.scan.antivirus.protection.util.PackageUtils;

public class GameIdentifyManager {
    public static GameIdentifyManager instance = null;
    private GameIdentifyBeanDao dao = null;

    private GameIdentifyManager() {
        dao = DatabaseManager.getInstance().getSession().getGameIdentifyBeanDao();
    }

    public static GameIdentifyManager getInstance() {
        // The outer null test avoids locking once the instance exists; the inner test stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (GameIdentifyManager.class) {
                if (instance == null) {
                    instance = new GameIdentifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each new row starts with time 0 and keeps the app label from PackageUtils in its appName field.
     */
    public void insertAll(List<String> list) {
        for (String name : list) {
            ResourceRecord bean = new ResourceRecord();
            bean.setBoostTime(0);
            bean.setPackageName(name);
            bean.setAppName(PackageUtils.getAppLabel(name));
            dao.insert(bean);
        }
    }

    public void insert(String name) {
        ResourceRecord bean = new ResourceRecord();
        bean.setBoostTime(0);
        bean.setPackageName(name);
        bean.setAppName(PackageUtils.getAppLabel(name));
        dao.insert(bean);
    }

    /**
     * True adds a row exactly as insert does; false bulk-deletes every row with that package name
     * in one statement, without detaching entities the DAO has cached.
     */
    public void insertOrDelete(boolean isAdd, String name) {
        if (isAdd) {
            ResourceRecord bean = new ResourceRecord();
            bean.setBoostTime(0);
            bean.setPackageName(name);
            bean.setAppName(PackageUtils.getAppLabel(name));
            dao.insert(bean);
        } else {
            dao.queryBuilder().where(GameIdentifyBeanDao.Properties.PackageName.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public List<ResourceRecord> queryAll() {
        List<ResourceRecord> tempAppInfo = dao.queryBuilder().list();
        List<ResourceRecord> allAppInfo = new ArrayList<>();
        // Copied so that callers can modify the returned list without touching the query result.
        allAppInfo.addAll(tempAppInfo);
        return allAppInfo;
    }

    public void delete(String name) {
        // unique() expects at most one matching row; null means none was found, and then nothing
        // is deleted.
        ResourceRecord bean = dao.queryBuilder().where(GameIdentifyBeanDao.Properties.PackageName.eq(name)).unique();
        if (bean != null) dao.delete(bean);
    }

    public List<String> queryNames() {
        List<ResourceRecord> list = new ArrayList<>(queryAll());
        List<String> names = new ArrayList<>();
        for (ResourceRecord entity : list) {
            names.add(entity.getPackageName());
        }
        return names;
    }

    public void updateTime(String name) {
        ResourceRecord bean = dao.queryBuilder().where(GameIdentifyBeanDao.Properties.PackageName.eq(name)).unique();
        if (bean == null) return;
        // Replaces the 0 set at insert with milliseconds since the epoch, for example 1,000 ms
        // after the epoch becomes 1000.
        bean.setBoostTime(System.currentTimeMillis());
        dao.update(bean);
    }
}
