/*
 * static hooks that build the navigation table of titled links; onUpdate ignores both versions and
 * drops and recreates it, losing every row.
 */
package idn.dewa.wlb2c.sevenwinbet.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table navigation (_id integer primary key autoincrement, title text, LinkURI text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists navigation");
        onCreate(db);
    }
}
