/*
 * Stores TokenInfo rows that pair a bssid with an int state. insert queues its write with
 * Threads.execute and returns at once, while delete and updateState run on the caller's thread.
 * insert has no try, so an exception from the write leaves the runnable before the refresh; in
 * delete and updateState the refresh also sits after the write inside the try, so a failed write
 * skips it.
 */
package security.scan.antivirus.protection.repository;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.mn.WifiNoCheckInfoDao;
import security.scan.antivirus.protection.model4.TokenInfo;
import security.scan.antivirus.protection.db.DatabaseManager;

/**
 * Singleton over WifiNoCheckInfoDao. Each change is followed by
 * AppPackageCache.refreshWifiNoticeCounts.
 */
public class WifiNoCheckManager {

    private WifiNoCheckInfoDao dao = null;
    private static WifiNoCheckManager instance = null;

    public static WifiNoCheckManager getInstance() {
        if (instance == null) {
            synchronized (WifiNoCheckManager.class) {
                if (instance == null) {
                    instance = new WifiNoCheckManager();
                }

            }
        }
        return instance;
    }

    /**
     * With no try here, a failure to get the DAO throws out of the constructor and so out of
     * getInstance.
     */
    public WifiNoCheckManager() {
        dao = DatabaseManager.getInstance().getSession().getWifiNoCheckInfoDao();
    }


    public List<TokenInfo> queryAll() {
        List<TokenInfo> list = new ArrayList<>();
        // No try, so a database error reaches the caller instead of giving an empty list.
        list.addAll(dao.queryBuilder().list());
        return list;
    }

    public void insert(final String bssid, final int state) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                TokenInfo info = new TokenInfo();
                info.bssid = bssid;
                info.state = state;
                dao.insert(info);
                AppPackageCache.getInstance().refreshWifiNoticeCounts();
            }
        });
    }


    public void delete(String bssid) {
        try {
            // Deletes every row for this bssid in one statement, leaving any entities the DAO has
            // cached attached.
            dao.queryBuilder().where(WifiNoCheckInfoDao.Properties.Bssid.eq(bssid)).buildDelete().executeDeleteWithoutDetachingEntities();
            AppPackageCache.getInstance().refreshWifiNoticeCounts();
        } catch (Exception e) {
        }
    }

    /**
     * A missing bssid changes nothing but still triggers the refresh.
     */
    public void updateState(String bssid, int state) {
        try {
            // unique() expects at most one row per bssid; a null result leaves the table
            // unchanged.
            TokenInfo info = dao.queryBuilder().where(WifiNoCheckInfoDao.Properties.Bssid.eq(bssid)).unique();
            if (info != null) {
                info.state = state;
                dao.update(info);
            }
            AppPackageCache.getInstance().refreshWifiNoticeCounts();
        } catch (Exception e) {
        }
    }

}
