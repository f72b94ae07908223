/*
 * Persists IdValue objects, each an id and a package name, in the WHITE_LIST_APP_ENTITY table
 * through greenDAO. Every method here relies on one column order, which is shared by the
 * Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.model4.IdValue;

public class WhiteListAppEntityDao extends AbstractDao<IdValue, Long> {

    public static final String TABLENAME = "WHITE_LIST_APP_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public WhiteListAppEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * PACKAGE_NAME is UNIQUE, so a package is stored at most once. A plain insert of a name
     * already present fails, while NULL names are not counted as duplicates.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST_APP_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE );"); // 1: packageName
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST_APP_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first means a null packageName is written as NULL rather than as the previous
     * entity's name. A null id lets SQLite assign the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IdValue entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    /**
     * Same steps for Android's SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IdValue entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 0, _id comes from column 0 and PACKAGE_NAME from column 1; both are
     * null-checked, so a NULL becomes null.
     */
    @Override
    public IdValue readEntity(Cursor cursor, int offset) {
        IdValue entity = new IdValue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // packageName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdValue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * Gives the inserted object the key SQLite chose, so a later update targets the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(IdValue entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IdValue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey.
     */
    @Override
    public boolean hasKey(IdValue entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
