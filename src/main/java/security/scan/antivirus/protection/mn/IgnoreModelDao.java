/*
 * Maps IgnoreModel objects to IGNORE_MODEL through greenDAO, keyed by package name, with an md5
 * value stored beside it. Column 0 is md5Value and column 1 is the key pkgName, which is why
 * readKey reads offset + 1. Both columns are NOT NULL and bound without null checks, so both
 * fields must be set before an insert or update.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import security.scan.antivirus.protection.cache.IgnoreModel;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IgnoreModelDao extends AbstractDao<IgnoreModel, String> {

    public static final String TABLENAME = "IGNORE_MODEL";

    public static class Properties {
        public final static Property md5Value = new Property(0, String.class, "MD5Value", false, "md5Value");
        /**
         * The true fourth argument makes pkgName the primary key even though it is the second
         * column.
         */
        public final static Property pkgName = new Property(1, String.class, "PkgName", true, "pkgName");
    }

    public IgnoreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IGNORE_MODEL\" (" +
                "\"md5Value\" TEXT NOT NULL ," + // 0: MD5Value
                "\"pkgName\" TEXT PRIMARY KEY NOT NULL UNIQUE );"); // 1: PkgName
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IGNORE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IgnoreModel entity) {
        // Both values are bound unconditionally after the reused statement is cleared, matching
        // the two NOT NULL columns.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getMd5Value());
        stmt.bindString(2, entity.getPackageName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IgnoreModel entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getMd5Value());
        stmt.bindString(2, entity.getPackageName());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key lives in the second column, hence offset + 1 rather than offset + 0.
        return cursor.getString(offset + 1);
    }    

    @Override
    public IgnoreModel readEntity(Cursor cursor, int offset) {
        IgnoreModel entity = new IgnoreModel(
            cursor.getString(offset + 0), // MD5Value
            cursor.getString(offset + 1) // PkgName
        );
        return entity;
    }

    @Override
    protected final String updateKeyAfterInsert(IgnoreModel entity, long rowId) {
        // The package name is the key chosen by the caller, so the SQLite rowid is not used.
        return entity.getPackageName();
    }

    @Override
    public String getKey(IgnoreModel entity) {
        if(entity != null) {
            return entity.getPackageName();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, IgnoreModel entity, int offset) {
        // Refills an existing object by direct field assignment, in the same column order as the
        // constructor path.
        entity.md5Value = cursor.getString(offset + 0);
        entity.packageName = cursor.getString(offset + 1);
    }

    @Override
    public boolean hasKey(IgnoreModel entity) {
        // A null package name means the object has no key yet.
        return entity.getPackageName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected final boolean isKeyAutoIncrement() {
        return true;
    }
    
}
