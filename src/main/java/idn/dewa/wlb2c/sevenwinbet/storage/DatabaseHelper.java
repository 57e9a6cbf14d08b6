/*
 * Opens a version-1 SQLite file through SQLiteOpenHelper and passes the same handle to
 * NotificationDb and NavigationDb, which create and upgrade their own tables. The notification
 * tables are always handled before the navigation tables.
 */
package idn.dewa.wlb2c.sevenwinbet.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.sevenwinbet.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.sevenwinbet.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "7winbet.db";
    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in an existing file, and
     * calls onUpgrade when it is higher.
     */
    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }
}
