/*
 * Holds one process-wide greenDAO helper, DaoMaster and DaoSession, built from the application
 * context and the configured database name. The constructor builds all three through reinit. If
 * that throws, the error is logged, and getManager and getSession build the missing pieces on
 * first use.
 */
package security.scan.antivirus.protection.db;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.mn.DaoMaster;
import security.scan.antivirus.protection.mn.DaoSession;
import security.scan.antivirus.protection.log.SilentLog;

public class DatabaseManager {

    private DatabaseHelper helper;
    private DaoMaster manager;
    private DaoSession session;
    private static volatile DatabaseManager instance;

    public DaoMaster getManager() {
        if (manager == null) {
            helper = new DatabaseHelper(APC.getInstance(), AdConstants.DATABASE_NAME, null);
            manager = new DaoMaster(helper.getWritableDb());
        }
        return manager;
    }

    /**
     * Synchronized so that concurrent callers share one session; getManager itself is not
     * synchronized.
     */
    public synchronized DaoSession getSession() {
        if (session == null) {
            if (manager == null) {
                manager = getManager();
            }
            session = manager.newSession();
        }
        return session;
    }

    /**
     * Replaces all three with new instances; sessions obtained earlier keep referring to the old
     * ones.
     */
    public void reinit() {
        helper = new DatabaseHelper(APC.getInstance(), AdConstants.DATABASE_NAME, null);
        manager = new DaoMaster(helper.getWritableDb());
        session = manager.newSession();
    }

    private DatabaseManager() {
        try {
            reinit();
        } catch (Exception e) {
            SilentLog.logException(e);
        }
    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }
}
