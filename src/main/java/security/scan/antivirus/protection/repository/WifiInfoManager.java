/*
 * Singleton over WifiInfoDao storing Descriptor rows that pair a bssid with an ssid. A failure to
 * obtain the DAO is only logged, leaving it null; queryAll then catches the resulting exception,
 * logs it and returns an empty list. Writes are queued through Threads.execute and, once
 * attempted, make AppPackageCache refresh its checked-wifi data.
 */
package security.scan.antivirus.protection.repository;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.log.SilentLog;
import security.scan.antivirus.protection.mn.WifiInfoDao;
import security.scan.antivirus.protection.model4.Descriptor;
import security.scan.antivirus.protection.db.DatabaseManager;

public class WifiInfoManager {

    private WifiInfoDao dao = null;
    private static WifiInfoManager instance = null;

    /**
     * Double-checked creation: the unsynchronized test skips the lock once built, and the inner
     * test stops two racing threads from both constructing.
     */
    public static WifiInfoManager getInstance() {
        if (instance == null) {
            synchronized (WifiInfoManager.class) {
                if (instance == null) {
                    instance = new WifiInfoManager();
                }

            }
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances beside the shared one, each doing its
     * own DAO lookup.
     */
    public WifiInfoManager() {
        try {
            dao = DatabaseManager.getInstance().getSession().getWifiInfoDao();
        } catch (Exception e) {
            SilentLog.logException(e);
        }
    }

    public List<Descriptor> queryAll() {
        List<Descriptor> list = new ArrayList<>();
        try {
            list.addAll(dao.queryBuilder().list());
        } catch (Exception e) {
            SilentLog.logException(e);
        }
        return list;
    }

    /**
     * Runs inside the Runnable passed to Threads.execute, so the write may happen after this
     * returns. refreshCheckedWifi runs even if the write throws.
     */
    public void insert(final String bssid, final String ssid) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                Descriptor info = new Descriptor();
                info.bssid = bssid;
                info.ssid = ssid;
                try {
                    dao.insert(info);
                } catch (Exception ignored) {
                }
                AppPackageCache.getInstance().refreshCheckedWifi();
            }
        });
    }
}
