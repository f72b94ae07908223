/*
 * Maps CachedRecord objects to rows of table_appinfomodel through greenDAO, keyed by the md5
 * string instead of a rowid. Each Properties ordinal is the cursor offset in readEntity, and that
 * ordinal plus one is the index in bindValues. Adding or moving a column therefore means changing
 * Properties, createTable, both bindValues overloads and both readEntity methods together. The
 * seven text columns may be NULL and are bound only when non-null; the two integer columns are
 * always bound. The caller supplies the key, so updateKeyAfterInsert returns it unchanged and
 * ignores the row id.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import security.scan.antivirus.protection.cache.CachedRecord;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppInfoModelDao extends AbstractDao<CachedRecord, String> {

    /**
     * The table and column names differ from the entity's property names (for example pkgName
     * lives in package_name). Raw SQL must use the column names given as the last argument of each
     * Property.
     */
    public static final String TABLENAME = "table_appinfomodel";

    public static class Properties {
        /**
         * md5 is the primary key property, stored in column MD5.
         */
        public final static Property md5 = new Property(0, String.class, "md5", true, "MD5");
        public final static Property pkgName = new Property(1, String.class, "pkgName", false, "package_name");
        public final static Property apkPath = new Property(2, String.class, "apkPath", false, "apk_path");
        public final static Property apkSize = new Property(3, String.class, "apkSize", false, "apk_size");
        public final static Property riskScore = new Property(4, String.class, "riskScore", false, "risk_score");
        /**
         * riskCategory is stored in column risk_type, not risk_category.
         */
        public final static Property riskCategory = new Property(5, String.class, "riskCategory", false, "risk_type");
        public final static Property virusName = new Property(6, String.class, "virusName", false, "virus_name");
        /**
         * installTime is stored in column update_time, and versionCode below in column version.
         */
        public final static Property installTime = new Property(7, long.class, "installTime", false, "update_time");
        public final static Property versionCode = new Property(8, int.class, "versionCode", false, "version");
    }

    public AppInfoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MD5 is TEXT PRIMARY KEY NOT NULL, so a second record with the same md5 fails the key
        // constraint. Every other text column accepts NULL; only the two integer columns are NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"table_appinfomodel\" (" +
                "\"MD5\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: md5
                "\"package_name\" TEXT," + // 1: pkgName
                "\"apk_path\" TEXT," + // 2: apkPath
                "\"apk_size\" TEXT," + // 3: apkSize
                "\"risk_score\" TEXT," + // 4: riskScore
                "\"risk_type\" TEXT," + // 5: riskCategory
                "\"virus_name\" TEXT," + // 6: virusName
                "\"update_time\" INTEGER NOT NULL ," + // 7: installTime
                "\"version\" INTEGER NOT NULL );"); // 8: versionCode
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"table_appinfomodel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CachedRecord entity) {
        // Clearing first matters because the statement is reused. A null field skipped below must
        // end up NULL, not keep the previous record's value at that index.
        stmt.clearBindings();
 
        // A null md5 leaves index 1 unbound, and the NOT NULL key column then rejects the row.
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
 
        String apkPath = entity.getApkPath();
        if (apkPath != null) {
            stmt.bindString(3, apkPath);
        }
 
        String apkSize = entity.getApkSize();
        if (apkSize != null) {
            stmt.bindString(4, apkSize);
        }
 
        String riskScore = entity.getRiskScore();
        if (riskScore != null) {
            stmt.bindString(5, riskScore);
        }
 
        String riskCategory = entity.getRiskCategory();
        if (riskCategory != null) {
            stmt.bindString(6, riskCategory);
        }
 
        String virusName = entity.getVirusName();
        if (virusName != null) {
            stmt.bindString(7, virusName);
        }
        // installTime and versionCode are primitives, so they are always bound; versionCode is
        // widened from int to long for bindLong.
        stmt.bindLong(8, entity.getInstallTime());
        stmt.bindLong(9, entity.getVersionCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CachedRecord entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; keep the two
        // identical, index for index.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
 
        String apkPath = entity.getApkPath();
        if (apkPath != null) {
            stmt.bindString(3, apkPath);
        }
 
        String apkSize = entity.getApkSize();
        if (apkSize != null) {
            stmt.bindString(4, apkSize);
        }
 
        String riskScore = entity.getRiskScore();
        if (riskScore != null) {
            stmt.bindString(5, riskScore);
        }
 
        String riskCategory = entity.getRiskCategory();
        if (riskCategory != null) {
            stmt.bindString(6, riskCategory);
        }
 
        String virusName = entity.getVirusName();
        if (virusName != null) {
            stmt.bindString(7, virusName);
        }
        stmt.bindLong(8, entity.getInstallTime());
        stmt.bindLong(9, entity.getVersionCode());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the MD5 text in the entity's first column; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CachedRecord readEntity(Cursor cursor, int offset) {
        // Each text column is null-checked, so a stored NULL comes back as null rather than
        // through getString. The two integer columns are read directly, in constructor order.
        CachedRecord entity = new CachedRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkgName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // apkPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // apkSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // riskScore
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // riskCategory
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // virusName
            cursor.getLong(offset + 7), // installTime
            cursor.getInt(offset + 8) // versionCode
        );
        return entity;
    }

    @Override
    protected final String updateKeyAfterInsert(CachedRecord entity, long rowId) {
        // The md5 key is chosen by the caller, so the SQLite rowid is ignored and the entity's own
        // md5 is returned as its key.
        return entity.getMd5();
    }

    @Override
    public String getKey(CachedRecord entity) {
        if(entity != null) {
            return entity.getMd5();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, CachedRecord entity, int offset) {
        // Overwrites every field of an existing record in place by direct assignment, with the
        // same null handling as the constructor path.
        entity.md5 = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.pkgName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.apkPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.apkSize = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.riskScore = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.riskCategory = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.virusName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.installTime = cursor.getLong(offset + 7);
        entity.versionCode = cursor.getInt(offset + 8);
    }

    @Override
    public boolean hasKey(CachedRecord entity) {
        // A record with a null md5 is treated as having no key, which AbstractDao treats as not
        // yet stored.
        return entity.getMd5() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected final boolean isKeyAutoIncrement() {
        return true;
    }
    
}
