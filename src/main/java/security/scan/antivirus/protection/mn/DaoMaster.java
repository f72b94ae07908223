/*
 * greenDAO master for this schema. The static methods create or drop all eleven tables, and the
 * constructor registers the same eleven DAO classes so that their configs land in daoConfigMap,
 * which newSession hands to a DaoSession. The lists in createAllTables, dropAllTables, the
 * constructor and DaoSession must stay in step: a class missing from the registrations makes
 * DaoSession's daoConfigMap.get return null and its clone call throw.
 */
package security.scan.antivirus.protection.mn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app database: registers every DAO of this package and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to UpgradeOpenHelper; raising it makes the open helper
     * call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppCleanModelDao.createTable(db, ifNotExists);
        AppInfoModelDao.createTable(db, ifNotExists);
        GameIdentifyBeanDao.createTable(db, ifNotExists);
        IgnoreModelDao.createTable(db, ifNotExists);
        LockerAppBeanDao.createTable(db, ifNotExists);
        ScanCacheBeanDao.createTable(db, ifNotExists);
        SecurityProblemInfoDao.createTable(db, ifNotExists);
        UnknownSecurityDataDao.createTable(db, ifNotExists);
        WhiteListAppEntityDao.createTable(db, ifNotExists);
        WifiInfoDao.createTable(db, ifNotExists);
        WifiNoCheckInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppCleanModelDao.dropTable(db, ifExists);
        AppInfoModelDao.dropTable(db, ifExists);
        GameIdentifyBeanDao.dropTable(db, ifExists);
        IgnoreModelDao.dropTable(db, ifExists);
        LockerAppBeanDao.dropTable(db, ifExists);
        ScanCacheBeanDao.dropTable(db, ifExists);
        SecurityProblemInfoDao.dropTable(db, ifExists);
        UnknownSecurityDataDao.dropTable(db, ifExists);
        WhiteListAppEntityDao.dropTable(db, ifExists);
        WifiInfoDao.dropTable(db, ifExists);
        WifiNoCheckInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface, so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // super stores db and the version; each registerDaoClass then adds a DaoConfig for that
        // class to daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppCleanModelDao.class);
        registerDaoClass(AppInfoModelDao.class);
        registerDaoClass(GameIdentifyBeanDao.class);
        registerDaoClass(IgnoreModelDao.class);
        registerDaoClass(LockerAppBeanDao.class);
        registerDaoClass(ScanCacheBeanDao.class);
        registerDaoClass(SecurityProblemInfoDao.class);
        registerDaoClass(UnknownSecurityDataDao.class);
        registerDaoClass(WhiteListAppEntityDao.class);
        registerDaoClass(WifiInfoDao.class);
        registerDaoClass(WifiNoCheckInfoDao.class);
    }

    public DaoSession newSession() {
        // A Session scope caches loaded entities by key, so loading the same row twice through one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None gives the new session no entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; subclasses decide
     * what an upgrade does.
     */
    public static abstract class UpgradeOpenHelper extends DatabaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
