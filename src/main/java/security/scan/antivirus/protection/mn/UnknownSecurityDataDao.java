/*
 * Stores UnknownSecurityData objects in UNKNOWN_SECURITY_DATA through greenDAO, with the same
 * column-order contract as the other DAOs here. id, packageName, value and timestamp each share
 * one Properties ordinal, cursor offset and bind index (ordinal plus one). The bindValues pair
 * writes objects into statements, and the readEntity pair rebuilds them from rows.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.cache.UnknownSecurityData;

public class UnknownSecurityDataDao extends AbstractDao<UnknownSecurityData, Long> {

    public static final String TABLENAME = "UNKNOWN_SECURITY_DATA";

    /**
     * The packageName constant starts in lower case, unlike its siblings, so code that refers to
     * it must use that spelling.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property packageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }

    public UnknownSecurityDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * PACKAGE_NAME is UNIQUE. A plain insert of a second row with the same non-null name fails
     * with a constraint error, while greenDAO's insertOrReplace removes the old row instead;
     * several rows may still hold NULL. TIMESTAMP is NOT NULL to match the primitive long.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UNKNOWN_SECURITY_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE ," + // 1: packageName
                "\"VALUE\" TEXT ," + // 2: value
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 3: timestamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNKNOWN_SECURITY_DATA\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings first keeps the previously bound entity's value out of any parameter whose
     * field is now null. A null id leaves _id NULL, so SQLite allocates a new key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UnknownSecurityData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.timestamp);
    }

    /**
     * Mirror of the DatabaseStatement overload; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UnknownSecurityData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.timestamp);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * All four fields come through the constructor. Only timestamp is read without an isNull
     * check, since its column is NOT NULL.
     */
    @Override
    public UnknownSecurityData readEntity(Cursor cursor, int offset) {
        UnknownSecurityData entity = new UnknownSecurityData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnknownSecurityData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.timestamp = cursor.getLong(offset + 3);
    }

    /**
     * Writes the new rowid back as the id, so later updates and deletes by key find this row.
     */
    @Override
    protected final Long updateKeyAfterInsert(UnknownSecurityData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnknownSecurityData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must not be null. False means no id has been set or written back yet.
     */
    @Override
    public boolean hasKey(UnknownSecurityData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
