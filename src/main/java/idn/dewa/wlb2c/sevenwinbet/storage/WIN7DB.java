/*
 * Keeps two separate SQLite stores for notifications and related user data. Per-user notification
 * tables named notif_<username> live in the file named by DATABASE_NAME; each method opens that
 * file through the Context and closes it before returning, so CreateNotifDb must run for a
 * username before the other notif methods use it. The nested helper owns a second file holding the
 * notification, count, user and fingerprint tables, and the methods that return a Cursor leave it
 * open for the caller to close. The static userid, set by the static getUser(String), scopes
 * getData, getCount and getUser() across every instance.
 */
package idn.dewa.wlb2c.sevenwinbet.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WIN7DB {
    public static final String DATABASE_NAME = "WIN7DB-1.db";
    public static final int DATABASE_VERSION = 0;
    /**
     * Opens the helper-owned file on first use of getReadableDatabase or getWritableDatabase; the
     * methods below fetch the database from it on every call.
     */
    private SQLiteOpenHelper _openHelper;
    /**
     * Set by openDatabase and by the helper's onCreate; close() uses it, so openDatabase must run
     * before close().
     */
    SQLiteDatabase dbase;
    /**
     * Reused by every per-user notif method; each one reassigns it on entry and closes it before
     * returning.
     */
    private SQLiteDatabase db;

    public WIN7DB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase(){dbase = _openHelper.getWritableDatabase();}
    public void close(){dbase.close();}


    class SimpleSQLiteOpenHelper extends  SQLiteOpenHelper {
        SimpleSQLiteOpenHelper(Context context){
            super(context, "notification.db",null,1);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order here fixes the positions that loadnotification's raw cursor exposes;
            // get() selects its columns by name instead.
            db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            db.execSQL("create table count (_id integer primary key autoincrement, count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement, username text)");
            db.execSQL("create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)");
            dbase = db;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public void CreateNotifDb(Context ctx, String username) {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Columns fall at positions id 0, messageID 1, title 2, content 3, isLink 4, LinkURI 5,
        // is_read 6, date 7, which readNotif and nextNotif read by index. Inserting a duplicate
        // messageID makes execSQL throw, and date is filled at insert time because InsertNotif
        // leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+notifTable(username)+" (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }

    public int CountNotif(Context ctx,String username) {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // is_read has integer affinity, so the text '0' is compared as the integer 0 and matches
        // the rows InsertNotif stores as unread.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(username)+" WHERE `is_read` = '0'", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    public int CountAllNotif(Context ctx,String username) {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // WHERE 1 is always true, so every row is counted, read or not.
        String qry = "SELECT count(*) FROM "+notifTable(username)+" WHERE 1";
        Cursor cursor = db.rawQuery(qry, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    public boolean isNotifEmpty(Context ctx,String username){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(username), null);
        cursor.moveToFirst();
        int Icount = cursor.getInt(0);
        cursor.close();
        db.close();
        // Returns true only when the table has zero rows.
        return (Icount>0) ? false : true;
    }

    public int getlastidnotif(Context ctx,String username){
        // Returns the largest id, or 0 when the table is empty; for ids 3, 7 and 5 it returns 7.
        // The count query runs first so the id query is only made when a row exists.
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(username), null);
        cursor.moveToFirst();
        int Icount = cursor.getInt(0);
        cursor.close();
        if(Icount>0){
            Cursor cursor2 = db.rawQuery("SELECT `id` FROM "+notifTable(username)+" WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            cursor2.moveToFirst();
            if(cursor2 == null){
                return 0;
            }else{
                int lastid = cursor2.getInt(0);
                cursor2.close();
                db.close();
                return lastid;
            }
        }else{
            db.close();
            return 0;
        }
    }

    public void InsertNotif(Context ctx,String username,int id, String title, String content, String isLink, String linkURI, String messageID) throws Exception {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // is_read is fixed at '0', so every new row starts unread. String.valueOf turns a null
        // argument into the text "null", and the isLink text is stored as an integer when it reads
        // as one, so "1" becomes 1.
        db.execSQL("INSERT INTO "+notifTable(username)+" (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES" +
                " (?,?,?,?,?,'0',?)", new Object[]{id, String.valueOf(title), String.valueOf(content), String.valueOf(isLink), String.valueOf(linkURI), String.valueOf(messageID)});
        db.close();

    }

    public List<String[]> readNotif(Context ctx,String username,int limit){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // LIMIT 0,limit takes the first limit rows, newest id first; a negative limit makes SQLite
        // return every row. An empty table gives an empty list, because the loop stops at once
        // when isAfterLast is true.
        Cursor cursor = db.rawQuery("SELECT * FROM "+notifTable(username)+" WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";", null);
        cursor.moveToFirst();
        List<String[]> notifArray = new ArrayList<String[]>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            int _id = cursor.getInt(0);
            String _title = cursor.getString(2);
            String _content = cursor.getString(3);
            int _islink = cursor.getInt(4);
            String _linkuri = cursor.getString(5);
            int _isread = cursor.getInt(6);
            String _date = cursor.getString(7);

            // Index 1 (messageID) is skipped, so each array holds id, title, content, isLink,
            // LinkURI, is_read and date in that order.
            String[] notif = {Integer.toString(_id),_title,_content,Integer.toString(_islink),_linkuri,Integer.toString(_isread),_date};
            notifArray.add(notif);
        }
        cursor.close();
        db.close();
        return notifArray;
    }

    public List<String[]> nextNotif(Context ctx,String username,int limit,int offset){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // SQLite's LIMIT offset,count skips offset rows first; with limit 10 and offset 20 this
        // returns the 21st to 30th rows in descending id order.
        String query = "SELECT * FROM "+notifTable(username)+" WHERE 1 ORDER BY `id` DESC LIMIT "+offset+","+limit+";";
        Log.d("MIME",query);
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        List<String[]> notifArray = new ArrayList<String[]>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            int _id = cursor.getInt(0);
            String _title = cursor.getString(2);
            String _content = cursor.getString(3);
            int _islink = cursor.getInt(4);
            String _linkuri = cursor.getString(5);
            int _isread = cursor.getInt(6);
            String _date = cursor.getString(7);

            String[] notif = {Integer.toString(_id),_title,_content,Integer.toString(_islink),_linkuri,Integer.toString(_isread),_date};
            notifArray.add(notif);
        }
        cursor.close();
        db.close();
        return notifArray;
    }

    public String[] loadnotif(Context ctx,String username,int id) {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Returns title, content, isLink and LinkURI. A row with this id must exist, because the
        // values are read right after moveToFirst without checking its result.
        String query = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM "+notifTable(username)+" WHERE `id` = "+id;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        String[] notifContent = {
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3)
        };
        cursor.close();
        db.close();

        return notifContent;
    }

    public void readednotif(Context ctx,String username,int _id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Sets the row with this id to read; when no row has that id, nothing changes.
        String query = "UPDATE "+notifTable(username)+" SET `is_read` = '1' WHERE `id` = "+_id;
        db.execSQL(query);
        db.close();
    }

    private static String notifTable(String username) {
        // Doubling each backtick keeps the whole name inside one quoted identifier, so "a`b"
        // becomes `notif_a``b`. A null username gives the table notif_null.
        return "`notif_" + String.valueOf(username).replace("`", "``") + "`";
    }

    /**
     * Shared by all instances and read by the user-scoped queries; it stays null until
     * getUser(String) has run.
     */
    static String userid;

    public Cursor getData(){
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db ==null){
            return null;
        }
        // Matches rows addressed to the current user, and rows whose target is empty, which every
        // user sees. Sorting is by the date text, newest first.
        String SELECT_ALL_DATA = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr",userid);
        Cursor cursor = db.rawQuery(SELECT_ALL_DATA, new String[]{userid});
        return cursor;
    }

    public Cursor getCount(){
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if(db ==null){
            return null;
        }

        String SELECT_ALL_COUNT = "SELECT * FROM count WHERE user = ?";
        // String.valueOf makes an unset userid search for the text "null".
        Cursor cursor = db.rawQuery(SELECT_ALL_COUNT, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getCountNull(){
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if(db ==null){
            return null;
        }

        // Selects the count rows stored with an empty user, apart from any user's own rows.
        String SELECT_COUNT_NULL = "SELECT * FROM count WHERE user = ''";
        Cursor cursor = db.rawQuery(SELECT_COUNT_NULL, null);
        return cursor;
    }

    public Cursor getUser(){
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if(db ==null){
            return null;
        }

        String SELECT_USER = "SELECT * FROM user WHERE username = ?";
        Cursor cursor = db.rawQuery(SELECT_USER, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getAllUser(){
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if(db ==null){
            return null;
        }

        String SELECT_ALL_USER = "SELECT * FROM user";
        Cursor cursor = db.rawQuery(SELECT_ALL_USER, null);
        return cursor;
    }

    /**
     * Keys are id, title, message, imageurl and date. When no row has this id, an empty
     * ContentValues is returned.
     */
    public ContentValues get(long id){
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if(db ==null){
            return null;
        }

        ContentValues values = new ContentValues();
        final String GET_DATA = "select _id, title, body, imgntf, date from notification where _id = ?";
        Cursor cursor = db.rawQuery(GET_DATA, new String[]{String.valueOf(id)});

        if(cursor.moveToNext()){
            values.put("id", cursor.getLong(0));
            values.put("title", cursor.getString(1));
            values.put("message", cursor.getString(2));
            values.put("imageurl", cursor.getString(3));
            values.put("date", cursor.getString(4));
        }
        cursor.close();
        db.close();
        return values;
    }

    public Cursor getUserFingerPrint(String user){
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if(db ==null){
            return null;
        }



        String SELECT_FINGERPRINT = "SELECT * FROM fingerprint WHERE username=?";

        // The argument is lowercased to match insertFingerprint, which stores usernames
        // lowercased, so lookups ignore case; user must not be null.
        Cursor cursor = db.rawQuery(SELECT_FINGERPRINT, new String[]{user.toLowerCase()});
        return cursor;
    }

    public long insertFingerprint(String username,String password,String status,String device){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username",username.toLowerCase());
        values.put("password",password);
        values.put("status",status);
        values.put("device",device);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = db.insert("fingerprint",null,values);
        db.close();
        return id;
    }

    public long updateFingerprint(int fingerPrint, String username, String status){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();

        Log.e("status",status);

        values.put("status", status);

        // Changes status only when both the row id and the lowercased username match; the result
        // is the number of rows changed, 0 or 1 because _id is the primary key.
        long rows = db.update("fingerprint", values, "_id=" + fingerPrint + " AND username=?", new String[]{username.toLowerCase()});
        db.close();
        return rows;
    }

    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgntf, String NotifMessage, String isRead, String date){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        // SQLite column names ignore case, so the key imgNtf fills the imgntf column.
        values.put("imgNtf", imgntf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);
        long id = db.insert("notification", null, values);
        db.close();
        return id;

    }

    public long insertCount(Integer count, String user){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("count", count);
        // Stored lowercased so that getCount, which queries with the lowercased userid, finds the
        // row.
        values.put("user",user.toLowerCase());
        long id = db.insert("count", null, values);
        db.close();
        return id;

    }

    public long insertUser(String user){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username", user.toLowerCase());
        long id = db.insert("user", null, values);
        Log.e("userid",String.valueOf(id));
        db.close();
        return id;

    }

    public long updateCount(long _id, long count, String user){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();
        // _id is written back with the value the WHERE clause already matches, so the row keeps
        // its key; only count and user can change.
        values.put("_id", _id);
        values.put("count", count);
        values.put("user",user.toLowerCase());

        // A row changes only when both _id and the lowercased user match; returns the number of
        // rows updated.
        long rows = db.update("count", values, "_id=" + _id + " AND user=?", new String[]{user.toLowerCase()});
        db.close();
        return rows;
    }

    public Cursor loadnotification(long _id){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return null;
        }

        // The caller must close the returned Cursor.
        String SELECT_DATA = "SELECT * FROM notification WHERE _id = '"+_id+"'";
        Cursor cursor = db.rawQuery(SELECT_DATA, null);
        return cursor;
    }

    public long readnotification(long _id,String isRead){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("isRead", isRead);
        // Sets isRead on a single row; returns 1 when the id exists, otherwise 0.
        long rows = db.update("notification", values, "_id = ?", new String[]{String.valueOf(_id)});
        db.close();
        return rows;

    }

    public long readallnotification(String isRead){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return 0;
        }



        ContentValues values = new ContentValues();
        values.put("isRead", isRead);
        // A null where clause updates every notification row, whatever its target, so rows
        // addressed to other users are marked as well.
        long rows = db.update("notification", values, null, null);
        db.close();
        return rows;

    }

    public void delete(long _id){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return;
        }

        db.delete("notification", "_id = ?", new String[]{String.valueOf(_id)});
        db.close();
    }

    public void deleteAll(){
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if(db ==null){
            return;
        }

        // A null where clause removes every row from the notification table, for every target.
        db.delete("notification", null, null);
        db.close();
    }

    // Sets the user whose rows the user-scoped queries select.
    public static void getUser(String id){
        // Lowercasing matches the lowercased names that insertUser and insertCount store; a null
        // id throws a NullPointerException here.
        userid = id.toLowerCase();
    }
}
