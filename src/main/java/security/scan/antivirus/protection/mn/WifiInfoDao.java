/*
 * Persists Descriptor objects, each an id, a BSSID and an SSID, in the WIFI_INFO table through
 * greenDAO. The bindValues pair writes an object into a reused statement, the readEntity pair and
 * readKey read it back from a cursor, and updateKeyAfterInsert hands back the generated id. All of
 * them use one column order: id, bssid, ssid.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.model4.Descriptor;

public class WifiInfoDao extends AbstractDao<Descriptor, Long> {

    public static final String TABLENAME = "WIFI_INFO";

    /**
     * The ordinal gives the cursor offset, and the ordinal plus one gives the bind index: Ssid is
     * read at offset+2 and bound at 3.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bssid = new Property(1, String.class, "bssid", false, "BSSID");
        public final static Property Ssid = new Property(2, String.class, "ssid", false, "SSID");
    }

    public WifiInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * BSSID is UNIQUE, so each BSSID has at most one row and a plain insert of a known BSSID
     * fails. SSID has no such rule, so several rows may share an SSID.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BSSID\" TEXT UNIQUE ," + // 1: bssid
                "\"SSID\" TEXT );"); // 2: ssid
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_INFO\"";
        db.execSQL(sql);
    }

    /**
     * After clearBindings, only non-null fields are bound. A null bssid or ssid is stored as NULL,
     * and a null id lets SQLite assign one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Descriptor entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bssid = entity.bssid;
        if (bssid != null) {
            stmt.bindString(2, bssid);
        }

        String ssid = entity.ssid;
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    /**
     * Must match the DatabaseStatement overload bind for bind.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Descriptor entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bssid = entity.bssid;
        if (bssid != null) {
            stmt.bindString(2, bssid);
        }

        String ssid = entity.ssid;
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Every column is null-checked, so a NULL in any of them gives null in the new object.
     */
    @Override
    public Descriptor readEntity(Cursor cursor, int offset) {
        Descriptor entity = new Descriptor(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bssid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ssid
        );
        return entity;
    }

    /**
     * Overwrites all three fields of the given object from the cursor row.
     */
    @Override
    public void readEntity(Cursor cursor, Descriptor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.bssid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.ssid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /**
     * The rowid SQLite returned is the _id value, and storing it lets later updates find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Descriptor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Descriptor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must be non-null.
     */
    @Override
    public boolean hasKey(Descriptor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
