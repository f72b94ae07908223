/*
 * Maps LockerAppBean objects to the LOCKER_APP_BEAN table, one row per package name with an
 * autoincrement id. Writes go through bindValues and reads through readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back into the object, so later updates and deletes
 * find its row.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.model4.LockerAppBean;

public class LockerAppBeanDao extends AbstractDao<LockerAppBean, Long> {

    public static final String TABLENAME = "LOCKER_APP_BEAN";

    public static class Properties {
        /**
         * The first Property argument is the column position: 0 for the id and 1 for pkgName. This
         * matches the cursor offsets in readEntity and is one less than the bind positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PkgName = new Property(1, String.class, "pkgName", false, "PKG_NAME");
    }

    public LockerAppBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCKER_APP_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PKG_NAME\" TEXT UNIQUE );"); // 1: pkgName
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCKER_APP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LockerAppBean entity) {
        // Clearing first means a null id or name leaves that slot as SQL NULL instead of the
        // previous entity's value on this reused statement; with a null id, SQLite assigns the
        // next AUTOINCREMENT value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The column is called pkgName, but the bean exposes it through getName and setName.
        String pkgName = entity.getName();
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
    }

    /**
     * Same binding as above for the raw SQLiteStatement path; the two methods must stay alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LockerAppBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pkgName = entity.getName();
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same code read the row from a cursor whose columns for this table do
        // not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LockerAppBean readEntity(Cursor cursor, int offset) {
        LockerAppBean entity = new LockerAppBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // pkgName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LockerAppBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Fills an existing object in place instead of creating a new one.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(LockerAppBean entity, long rowId) {
        // rowId is the _id value SQLite assigned, because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LockerAppBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LockerAppBean entity) {
        // A null id means the entity has not been inserted. Unlike getKey, this method needs a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
