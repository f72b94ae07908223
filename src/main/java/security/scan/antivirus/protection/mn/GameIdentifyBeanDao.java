/*
 * Maps ResourceRecord objects to rows of GAME_IDENTIFY_BEAN through greenDAO. Each row holds an
 * auto-incremented long id, a unique nullable package name, a nullable app name and a boost time.
 * Properties ordinals serve as readEntity cursor offsets and, plus one, as bindValues indexes, so
 * every method must list the columns in the same order. SQLite assigns the id on insert, and
 * updateKeyAfterInsert writes it back onto the entity.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import security.scan.antivirus.protection.model4.ResourceRecord;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GameIdentifyBeanDao extends AbstractDao<ResourceRecord, Long> {

    public static final String TABLENAME = "GAME_IDENTIFY_BEAN";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property appName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property boostTime = new Property(3, long.class, "boostTime", false, "BOOST_TIME");
    }

    public GameIdentifyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PACKAGE_NAME is UNIQUE but nullable. Two rows with the same package name fail the
        // constraint, while SQLite allows several rows whose package name is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_IDENTIFY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE ," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"BOOST_TIME\" INTEGER NOT NULL );"); // 3: boostTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_IDENTIFY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceRecord entity) {
        // Cleared first so that a null id, package name or app name leaves its index NULL instead
        // of keeping the previous row's value. A NULL id lets SQLite assign a fresh one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        // boostTime is a primitive long, so it is always bound, even when it is zero.
        stmt.bindLong(4, entity.getBoostTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceRecord entity) {
        // Same steps as the DatabaseStatement overload, for the platform SQLiteStatement; change
        // both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        stmt.bindLong(4, entity.getBoostTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ResourceRecord readEntity(Cursor cursor, int offset) {
        // The nullable id, package name and app name map a stored NULL to null; boostTime is read
        // directly.
        ResourceRecord entity = new ResourceRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.getLong(offset + 3) // boostTime
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(ResourceRecord entity, long rowId) {
        // Copies the SQLite rowid into the entity and returns it as the key, so the object can be
        // updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResourceRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, ResourceRecord entity, int offset) {
        // Unlike the constructor path, this refills an existing object through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBoostTime(cursor.getLong(offset + 3));
    }

    @Override
    public boolean hasKey(ResourceRecord entity) {
        // A null id marks a record that has not been inserted yet.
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
