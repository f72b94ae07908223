/*
 * Opens the greenDAO database and builds its tables. Both onCreate and onUpgrade create each table
 * only if it is missing, so an upgrade adds new tables and leaves existing tables and rows as they
 * are.
 */
package security.scan.antivirus.protection.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import security.scan.antivirus.protection.mn.DaoMaster;
import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.UpgradeOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
