/*
 * Maps LocalCacheEntry objects to SCAN_CACHE_BEAN: an autoincrement id, a package name unique
 * across rows, a path, a type, a title and a timestamp. bindValues writes the fields in column
 * order, the readEntity methods read them back by the same positions, and updateKeyAfterInsert
 * stores the assigned row id on the entity. Except for the id, the fields are read and written
 * directly, and type and timestamp are primitives that are always bound.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.cache.LocalCacheEntry;

public class ScanCacheBeanDao extends AbstractDao<LocalCacheEntry, Long> {

    public static final String TABLENAME = "SCAN_CACHE_BEAN";

    public static class Properties {
        /**
         * The first argument is the property's position: it is the cursor offset used in
         * readEntity, and the bind position is one more. Moving a column means changing the table
         * SQL, the binds and the reads together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        /**
         * The primitive Java types match the NOT NULL columns, so these two are never bound or
         * read as null.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
    }

    public ScanCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_CACHE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE ," + // 1: packageName
                "\"PATH\" TEXT ," + // 2: path
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"TITLE\" TEXT ," + // 4: title
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 5: timestamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_CACHE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalCacheEntry entity) {
        // Clearing first keeps a null string field from inheriting the previous entity's value on
        // this reused statement; a null id lets SQLite assign one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
        // Bound without a null check because an int cannot be null; a value of 0 is stored as 0,
        // not as NULL.
        stmt.bindLong(4, entity.type);

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }
        // The long is bound as a 64-bit INTEGER, so no value is cut short.
        stmt.bindLong(6, entity.timestamp);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalCacheEntry entity) {
        // Same bindings for the raw SQLiteStatement path; keep both methods in step with the
        // column list.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.type);

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.timestamp);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalCacheEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the columns. type and timestamp
        // use getInt and getLong with no null check because their columns are NOT NULL.
        LocalCacheEntry entity = new LocalCacheEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getLong(offset + 5) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalCacheEntry entity, int offset) {
        // Overwrites every field of an existing entity, the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.type = cursor.getInt(offset + 3);
        entity.title = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.timestamp = cursor.getLong(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalCacheEntry entity, long rowId) {
        // Copies the SQLite row id into the entity, so a later update or delete of the same object
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalCacheEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalCacheEntry entity) {
        // An entity without an id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
