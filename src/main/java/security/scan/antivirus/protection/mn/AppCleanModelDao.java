/*
 * Maps CacheEntry objects to rows of the APP_CLEAN_MODEL SQLite table through greenDAO's
 * AbstractDao. Each Properties ordinal is the column's cursor offset in readEntity, and that
 * ordinal plus one is its bind index in bindValues. The orders in Properties, createTable, both
 * bindValues overloads and both readEntity methods must therefore stay in step. SQLite assigns the
 * long id on insert, and updateKeyAfterInsert copies it back into the entity.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import security.scan.antivirus.protection.model4.CacheEntry;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppCleanModelDao extends AbstractDao<CacheEntry, Long> {

    public static final String TABLENAME = "APP_CLEAN_MODEL";

    public static class Properties {
        /**
         * The true fourth argument marks id as the primary key, stored in column _id at ordinal 0.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property pkgName = new Property(1, String.class, "pkgName", false, "PKG_NAME");
        public final static Property memorySize = new Property(2, long.class, "memorySize", false, "MEMORY_SIZE");
        public final static Property cpuUsage = new Property(3, long.class, "cpuUsage", false, "CPU_USAGE");
        public final static Property autoRestartCount = new Property(4, int.class, "autoRestartCount", false, "AUTO_RESTART_COUNT");
        public final static Property stopTime = new Property(5, long.class, "stopTime", false, "STOP_TIME");
    }

    public AppCleanModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists=true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail. PKG_NAME is NOT NULL UNIQUE, so two entries for
        // one package name violate the constraint.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CLEAN_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PKG_NAME\" TEXT NOT NULL UNIQUE ," + // 1: pkgName
                "\"MEMORY_SIZE\" INTEGER NOT NULL ," + // 2: memorySize
                "\"CPU_USAGE\" INTEGER NOT NULL ," + // 3: cpuUsage
                "\"AUTO_RESTART_COUNT\" INTEGER NOT NULL ," + // 4: autoRestartCount
                "\"STOP_TIME\" INTEGER NOT NULL );"); // 5: stopTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists=false, dropping a table that does not exist is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CLEAN_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheEntry entity) {
        // Bindings are cleared first because the statement is reused. Otherwise a null id would
        // keep the previous entity's id at index 1. Left unbound, the id is NULL, and SQLite
        // assigns a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The package name is bound with no null check into a NOT NULL column, so it must be set
        // before insert or update.
        stmt.bindString(2, entity.getPkgName());
        stmt.bindLong(3, entity.getMemorySize());
        stmt.bindLong(4, entity.getCpuUsage());
        stmt.bindLong(5, entity.getAutoRestartCount());
        stmt.bindLong(6, entity.getStopTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPkgName());
        stmt.bindLong(3, entity.getMemorySize());
        stmt.bindLong(4, entity.getCpuUsage());
        stmt.bindLong(5, entity.getAutoRestartCount());
        stmt.bindLong(6, entity.getStopTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the entity's first column; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CacheEntry readEntity(Cursor cursor, int offset) {
        CacheEntry entity = new CacheEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pkgName
            cursor.getLong(offset + 2), // memorySize
            cursor.getLong(offset + 3), // cpuUsage
            cursor.getInt(offset + 4), // autoRestartCount
            cursor.getLong(offset + 5) // stopTime
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheEntry entity, long rowId) {
        // The rowid returned by SQLite becomes both the entity's id and its key, so the same
        // object can be updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, CacheEntry entity, int offset) {
        // Refills an existing entity in place: the id goes through setId, and the other columns
        // are assigned straight to fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.pkgName = cursor.getString(offset + 1);
        entity.memorySize = cursor.getLong(offset + 2);
        entity.cpuUsage = cursor.getLong(offset + 3);
        entity.autoRestartCount = cursor.getInt(offset + 4);
        entity.stopTime = cursor.getLong(offset + 5);
    }

    @Override
    public boolean hasKey(CacheEntry entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected final boolean isKeyAutoIncrement() {
        return true;
    }
    
}
