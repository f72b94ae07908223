/*
 * Keeps locked names in the LockerAppBeanDao table, fetching the DAO afresh from DatabaseManager's
 * session on every call instead of holding it. insert also switches PasswordStore on before
 * writing, so adding one app enables locking, while insertAll leaves that flag alone. insertAll
 * and delete swallow exceptions, insert lets them reach the caller, and the three differ in
 * whether a failure still lets the change event out.
 */
package security.scan.antivirus.protection.repository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.mn.LockerAppBeanDao;
import security.scan.antivirus.protection.holder.LockedAppsChangedEvent;
import security.scan.antivirus.protection.model4.LockerAppBean;
import security.scan.antivirus.protection.db.DatabaseManager;

/**
 * Static helpers over the LockerAppBeanDao table. Each change ends by handing a new LockedAppsChangedEvent to
 * the default EventBus.
 */
public class LockerAppManager {
    /**
     * 获取锁定的应用列表.
     */
    public static ArrayList<String> queryNames() {
        ArrayList<String> results = new ArrayList<String>();
        List<LockerAppBean> list = getDao().queryBuilder().build().list();
        // An empty table yields an empty, non-null list rather than null.
        if (list != null && !list.isEmpty()) {
            for (final LockerAppBean en : list) {
                results.add(en.getName());
            }
        }
        return results;
    }

    /**
     * 插入所有.
     */
    public static void insertAll(final List<String> names) {
        // Null or empty input returns early, so no LockedAppsChangedEvent goes out.
        if (names == null || names.isEmpty()) {
            return;
        }
        List<LockerAppBean> nameList = new ArrayList<>();
        for (String name : names) {
            LockerAppBean nameEntity = new LockerAppBean();
            nameEntity.setName(name);
            nameList.add(nameEntity);
        }
        // Exceptions from the batch write are swallowed, and the LockedAppsChangedEvent still goes out
        // afterwards.
        try {
            getDao().insertInTx(nameList);
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new LockedAppsChangedEvent());
    }

    /**
     * 插入数据库.
     */
    public static void insert(String name) {
        PasswordStore.setEnabled(true);
        LockerAppBean nameEntity = new LockerAppBean();
        nameEntity.setName(name);
        // No try here, so a failed insert throws to the caller before the event is posted.
        getDao().insert(nameEntity);
        EventBus.getDefault().post(new LockedAppsChangedEvent());
    }


    /**
     * 删除数据.
     */
    public static void delete(String name) {
        // Matches on the PkgName property and collects every matching row, so duplicates are all
        // removed in the same transaction.
        List<LockerAppBean> list = getDao().queryBuilder().where(LockerAppBeanDao.Properties.PkgName.eq(name)).build().list();
        try {
            if (list != null && !list.isEmpty()) {
                getDao().deleteInTx(list);
            }
            // Inside the try, so a failed deleteInTx skips the post; when no rows match, the event
            // still goes out.
            EventBus.getDefault().post(new LockedAppsChangedEvent());
        } catch (Exception e) {
        }
    }


    private static LockerAppBeanDao getDao() {
        return DatabaseManager.getInstance().getSession().getLockerAppBeanDao();
    }
}
