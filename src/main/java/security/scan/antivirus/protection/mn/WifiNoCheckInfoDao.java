/*
 * Persists TokenInfo objects, each an id, a BSSID and an int state, in WIFI_NO_CHECK_INFO through
 * greenDAO. The column order id, bssid, state is shared by the Properties ordinals, the cursor
 * offsets and the bind indexes, which are one higher.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.model4.TokenInfo;

public class WifiNoCheckInfoDao extends AbstractDao<TokenInfo, Long> {

    public static final String TABLENAME = "WIFI_NO_CHECK_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bssid = new Property(1, String.class, "bssid", false, "BSSID");
        public final static Property State = new Property(2, int.class, "state", false, "STATE");
    }

    public WifiNoCheckInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * BSSID is UNIQUE, so a BSSID maps to at most one state. Changing its state means updating
     * that row, since a plain insert with the same BSSID fails. STATE is NOT NULL because it is a
     * primitive int.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_NO_CHECK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BSSID\" TEXT UNIQUE ," + // 1: bssid
                "\"STATE\" INTEGER NOT NULL );"); // 2: state
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_NO_CHECK_INFO\"";
        db.execSQL(sql);
    }

    /**
     * bssid is bound only when present and stays NULL after clearBindings. state is always bound,
     * as an int cannot be null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TokenInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bssid = entity.bssid;
        if (bssid != null) {
            stmt.bindString(2, bssid);
        }
        stmt.bindLong(3, entity.state);
    }

    /**
     * Keep identical to the overload above; greenDAO calls this one with Android's
     * SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TokenInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bssid = entity.bssid;
        if (bssid != null) {
            stmt.bindString(2, bssid);
        }
        stmt.bindLong(3, entity.state);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * state is read without an isNull check because its column is NOT NULL; id and bssid may come
     * back null.
     */
    @Override
    public TokenInfo readEntity(Cursor cursor, int offset) {
        TokenInfo entity = new TokenInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bssid
            cursor.getInt(offset + 2) // state
        );
        return entity;
    }

    /**
     * Refills the given object in place, replacing id, bssid and state.
     */
    @Override
    public void readEntity(Cursor cursor, TokenInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.bssid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.state = cursor.getInt(offset + 2);
    }

    /**
     * Stores the rowid from the insert as the id; for this table it equals _id.
     */
    @Override
    protected final Long updateKeyAfterInsert(TokenInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TokenInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; getKey above tolerates null.
     */
    @Override
    public boolean hasKey(TokenInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
