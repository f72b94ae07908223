/*
 * Builds one DAO per table from the master's configs and maps each entity class to its DAO, so the
 * generic session calls find the right table from the object's class. Each config is cloned before
 * its identity scope is set up, so that scope stays private to this session and leaves the
 * master's map and other sessions untouched. clear empties every scope at once, and the getters
 * return the DAOs built in the constructor.
 */
package security.scan.antivirus.protection.mn;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.cache.CachedRecord;
import security.scan.antivirus.protection.cache.UnknownSecurityData;
import security.scan.antivirus.protection.cache.LocalCacheEntry;
import security.scan.antivirus.protection.cache.IgnoreModel;
import security.scan.antivirus.protection.model4.CacheEntry;
import security.scan.antivirus.protection.model4.Descriptor;
import security.scan.antivirus.protection.model4.LockerAppBean;
import security.scan.antivirus.protection.model4.IdValue;
import security.scan.antivirus.protection.model4.ResourceRecord;
import security.scan.antivirus.protection.model4.TokenInfo;

/**
 * Holds one DAO per table, all sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, each holding the identity scope for its table.
     */
    private final DaoConfig appCleanModelDaoConfig;
    private final DaoConfig appInfoModelDaoConfig;
    private final DaoConfig gameIdentifyBeanDaoConfig;
    private final DaoConfig ignoreModelDaoConfig;
    private final DaoConfig lockerAppBeanDaoConfig;
    private final DaoConfig scanCacheBeanDaoConfig;
    private final DaoConfig securityProblemInfoDaoConfig;
    private final DaoConfig unknownSecurityDataDaoConfig;
    private final DaoConfig whiteListAppEntityDaoConfig;
    private final DaoConfig wifiInfoDaoConfig;
    private final DaoConfig wifiNoCheckInfoDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters.
     */
    private final AppCleanModelDao appCleanModelDao;
    private final AppInfoModelDao appInfoModelDao;
    private final GameIdentifyBeanDao gameIdentifyBeanDao;
    private final IgnoreModelDao ignoreModelDao;
    private final LockerAppBeanDao lockerAppBeanDao;
    private final ScanCacheBeanDao scanCacheBeanDao;
    private final SecurityProblemInfoDao securityProblemInfoDao;
    private final UnknownSecurityDataDao unknownSecurityDataDao;
    private final WhiteListAppEntityDao whiteListAppEntityDao;
    private final WifiInfoDao wifiInfoDao;
    private final WifiNoCheckInfoDao wifiNoCheckInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super keeps db, which every DAO of this session then uses.
        super(db);

        // The clone is needed because initIdentityScope changes the config, while the master's
        // original is shared by every session it creates. If the master never registered the
        // class, get returns null and this line throws.
        appCleanModelDaoConfig = daoConfigMap.get(AppCleanModelDao.class).clone();
        // With IdentityScopeType.None no cache is set up; with Session a fresh cache is made for
        // this table.
        appCleanModelDaoConfig.initIdentityScope(type);

        appInfoModelDaoConfig = daoConfigMap.get(AppInfoModelDao.class).clone();
        appInfoModelDaoConfig.initIdentityScope(type);

        gameIdentifyBeanDaoConfig = daoConfigMap.get(GameIdentifyBeanDao.class).clone();
        gameIdentifyBeanDaoConfig.initIdentityScope(type);

        ignoreModelDaoConfig = daoConfigMap.get(IgnoreModelDao.class).clone();
        ignoreModelDaoConfig.initIdentityScope(type);

        lockerAppBeanDaoConfig = daoConfigMap.get(LockerAppBeanDao.class).clone();
        lockerAppBeanDaoConfig.initIdentityScope(type);

        scanCacheBeanDaoConfig = daoConfigMap.get(ScanCacheBeanDao.class).clone();
        scanCacheBeanDaoConfig.initIdentityScope(type);

        securityProblemInfoDaoConfig = daoConfigMap.get(SecurityProblemInfoDao.class).clone();
        securityProblemInfoDaoConfig.initIdentityScope(type);

        unknownSecurityDataDaoConfig = daoConfigMap.get(UnknownSecurityDataDao.class).clone();
        unknownSecurityDataDaoConfig.initIdentityScope(type);

        whiteListAppEntityDaoConfig = daoConfigMap.get(WhiteListAppEntityDao.class).clone();
        whiteListAppEntityDaoConfig.initIdentityScope(type);

        wifiInfoDaoConfig = daoConfigMap.get(WifiInfoDao.class).clone();
        wifiInfoDaoConfig.initIdentityScope(type);

        wifiNoCheckInfoDaoConfig = daoConfigMap.get(WifiNoCheckInfoDao.class).clone();
        wifiNoCheckInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready, and each gets its own config and
        // this session.
        appCleanModelDao = new AppCleanModelDao(appCleanModelDaoConfig, this);
        appInfoModelDao = new AppInfoModelDao(appInfoModelDaoConfig, this);
        gameIdentifyBeanDao = new GameIdentifyBeanDao(gameIdentifyBeanDaoConfig, this);
        ignoreModelDao = new IgnoreModelDao(ignoreModelDaoConfig, this);
        lockerAppBeanDao = new LockerAppBeanDao(lockerAppBeanDaoConfig, this);
        scanCacheBeanDao = new ScanCacheBeanDao(scanCacheBeanDaoConfig, this);
        securityProblemInfoDao = new SecurityProblemInfoDao(securityProblemInfoDaoConfig, this);
        unknownSecurityDataDao = new UnknownSecurityDataDao(unknownSecurityDataDaoConfig, this);
        whiteListAppEntityDao = new WhiteListAppEntityDao(whiteListAppEntityDaoConfig, this);
        wifiInfoDao = new WifiInfoDao(wifiInfoDaoConfig, this);
        wifiNoCheckInfoDao = new WifiNoCheckInfoDao(wifiNoCheckInfoDaoConfig, this);

        // The keys are the entity classes the DAOs store, and they are not named after the DAOs:
        // for example, session.insert of a Descriptor is routed to wifiInfoDao, and a TokenInfo to
        // wifiNoCheckInfoDao. The generic session methods look up the DAO by the object's class,
        // so only these eleven classes are accepted.
        registerDao(CacheEntry.class, appCleanModelDao);
        registerDao(CachedRecord.class, appInfoModelDao);
        registerDao(ResourceRecord.class, gameIdentifyBeanDao);
        registerDao(IgnoreModel.class, ignoreModelDao);
        registerDao(LockerAppBean.class, lockerAppBeanDao);
        registerDao(LocalCacheEntry.class, scanCacheBeanDao);
        registerDao(SecurityProblemInfo.class, securityProblemInfoDao);
        registerDao(UnknownSecurityData.class, unknownSecurityDataDao);
        registerDao(IdValue.class, whiteListAppEntityDao);
        registerDao(Descriptor.class, wifiInfoDao);
        registerDao(TokenInfo.class, wifiNoCheckInfoDao);
    }

    /**
     * Empties the entity cache of every table in this session, so later loads build new objects
     * from fresh rows. Objects already handed out keep their values, and a table with no scope is
     * skipped.
     */
    public void clear() {
        appCleanModelDaoConfig.clearIdentityScope();
        appInfoModelDaoConfig.clearIdentityScope();
        gameIdentifyBeanDaoConfig.clearIdentityScope();
        ignoreModelDaoConfig.clearIdentityScope();
        lockerAppBeanDaoConfig.clearIdentityScope();
        scanCacheBeanDaoConfig.clearIdentityScope();
        securityProblemInfoDaoConfig.clearIdentityScope();
        unknownSecurityDataDaoConfig.clearIdentityScope();
        whiteListAppEntityDaoConfig.clearIdentityScope();
        wifiInfoDaoConfig.clearIdentityScope();
        wifiNoCheckInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO on every call for the life of the session.
     */
    public AppCleanModelDao getAppCleanModelDao() {
        return appCleanModelDao;
    }

    public AppInfoModelDao getAppInfoModelDao() {
        return appInfoModelDao;
    }

    public GameIdentifyBeanDao getGameIdentifyBeanDao() {
        return gameIdentifyBeanDao;
    }

    public IgnoreModelDao getIgnoreModelDao() {
        return ignoreModelDao;
    }

    public LockerAppBeanDao getLockerAppBeanDao() {
        return lockerAppBeanDao;
    }

    public ScanCacheBeanDao getScanCacheBeanDao() {
        return scanCacheBeanDao;
    }

    public SecurityProblemInfoDao getSecurityProblemInfoDao() {
        return securityProblemInfoDao;
    }

    public UnknownSecurityDataDao getUnknownSecurityDataDao() {
        return unknownSecurityDataDao;
    }

    public WhiteListAppEntityDao getWhiteListAppEntityDao() {
        return whiteListAppEntityDao;
    }

    public WifiInfoDao getWifiInfoDao() {
        return wifiInfoDao;
    }

    public WifiNoCheckInfoDao getWifiNoCheckInfoDao() {
        return wifiNoCheckInfoDao;
    }

}
