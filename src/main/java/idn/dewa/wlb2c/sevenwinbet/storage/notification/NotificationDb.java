/*
 * static hooks that build the notification table, with every field stored as text under an
 * auto-numbered _id; onUpdate ignores both versions, dropping the table and recreating it empty.
 */
package idn.dewa.wlb2c.sevenwinbet.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists notification");
        onCreate(db);
    }
}
