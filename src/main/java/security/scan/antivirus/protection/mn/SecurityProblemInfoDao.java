/*
 * Maps SecurityProblemInfo objects to rows of the SECURITY_PROBLEM_INFO table for greenDAO, whose
 * AbstractDao owns the statements and cursors and calls back into these methods. createTable and
 * dropTable manage the schema. The bindValues pair writes an entity into an insert or update
 * statement, and readKey, the readEntity pair and the key methods turn rows back into objects. All
 * of them share one column order, id to timestamp, so the Properties ordinals, the CREATE TABLE
 * list, the bind indexes and the cursor offsets must change together.
 */
package security.scan.antivirus.protection.mn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import security.scan.antivirus.protection.cache.SecurityProblemInfo;

public class SecurityProblemInfoDao extends AbstractDao<SecurityProblemInfo, Long> {

    /**
     * DaoConfig reads this constant to name the table, so it must match the name quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "SECURITY_PROBLEM_INFO";

    /**
     * A Property's first argument is its ordinal, which equals its cursor offset and is one less
     * than its bind index. Only Id is the primary key, and it is stored as _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Hash = new Property(4, String.class, "hash", false, "HASH");
        public final static Property Label = new Property(5, String.class, "label", false, "LABEL");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property Summary = new Property(7, String.class, "summary", false, "SUMMARY");
        public final static Property IconUrl = new Property(8, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Timestamp = new Property(9, long.class, "timestamp", false, "TIMESTAMP");
    }

    public SecurityProblemInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * TYPE, LEVEL and TIMESTAMP are NOT NULL because the entity keeps them as primitives. With
     * ifNotExists false, the call fails if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SECURITY_PROBLEM_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PATH\" TEXT ," + // 3: path
                "\"HASH\" TEXT ," + // 4: hash
                "\"LABEL\" TEXT ," + // 5: label
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"SUMMARY\" TEXT ," + // 7: summary
                "\"ICON_URL\" TEXT ," + // 8: iconUrl
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 9: timestamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECURITY_PROBLEM_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Statements are reused, so clearBindings must come first; otherwise a field that is null now
     * would keep the previous entity's value rather than become NULL. Strings are bound only when
     * non-null, while primitives are always bound. A null id leaves _id NULL, so SQLite assigns
     * one. The index is the ordinal plus one: summary, ordinal 7, binds to parameter 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SecurityProblemInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.type);

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }

        String hash = entity.hash;
        if (hash != null) {
            stmt.bindString(5, hash);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(6, label);
        }
        stmt.bindLong(7, entity.level);

        String summary = entity.summary;
        if (summary != null) {
            stmt.bindString(8, summary);
        }

        String iconUrl = entity.iconUrl;
        if (iconUrl != null) {
            stmt.bindString(9, iconUrl);
        }
        stmt.bindLong(10, entity.timestamp);
    }

    /**
     * Must stay identical to the DatabaseStatement overload; greenDAO uses this one when it holds
     * Android's own SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SecurityProblemInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.type);

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }

        String hash = entity.hash;
        if (hash != null) {
            stmt.bindString(5, hash);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(6, label);
        }
        stmt.bindLong(7, entity.level);

        String summary = entity.summary;
        if (summary != null) {
            stmt.bindString(8, summary);
        }

        String iconUrl = entity.iconUrl;
        if (iconUrl != null) {
            stmt.bindString(9, iconUrl);
        }
        stmt.bindLong(10, entity.timestamp);
    }

    /**
     * offset is where this entity's columns begin in the cursor, and it is non-zero when they
     * follow another table's columns; the id is the first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * id, title, type and path go through the constructor, and the rest are assigned afterwards.
     * The isNull guards keep a NULL id as null instead of the 0 that getLong would return. With
     * offset 3, TITLE is read from column 4 and TIMESTAMP from column 12.
     */
    @Override
    public SecurityProblemInfo readEntity(Cursor cursor, int offset) {
        SecurityProblemInfo entity = new SecurityProblemInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // path
        );
        entity.hash = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.label = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.level = cursor.getInt(offset + 6);
        entity.summary = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.iconUrl = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.timestamp = cursor.getLong(offset + 9);
        return entity;
    }

    /**
     * Overwrites every field, the id included, so nothing of the object's earlier state is kept.
     */
    @Override
    public void readEntity(Cursor cursor, SecurityProblemInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.path = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.hash = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.label = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.level = cursor.getInt(offset + 6);
        entity.summary = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.iconUrl = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.timestamp = cursor.getLong(offset + 9);
    }

    /**
     * Runs after an insert with the rowid SQLite assigned. For an INTEGER PRIMARY KEY column that
     * rowid is the _id value, so the entity now holds its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SecurityProblemInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Tolerates a null entity, unlike hasKey, which needs a non-null one.
     */
    @Override
    public Long getKey(SecurityProblemInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SecurityProblemInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
