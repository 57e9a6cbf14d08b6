/*
 * Robolectric tests for WIN7DB, which covers two stores: per-user notification inboxes, reached
 * through methods taking a Context and a user name, and notification.db with notification, count,
 * user and fingerprint tables, reached through instance methods. The insert and push helpers fill
 * every column, so tests can check ids, titles and read flags. Feed, count and user lookups depend
 * on the static WIN7DB.getUser(name) being called first, which picks the user those queries filter
 * on and compares it lower-cased, so Alice matches alice.
 */
package idn.dewa.wlb2c.sevenwinbet.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WIN7DBTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each method, so every test gets its own WIN7DB on that
     * test's application context.
     */
    private final WIN7DB win7 = new WIN7DB(ctx);

    /**
     * the id also goes into title, content, link and messageID, so id 2 gives title2, content2 and
     * msg2 and rows can be told apart by number.
     */
    private void insert(String user, int id) throws Exception {
        win7.InsertNotif(ctx, user, id, "title" + id, "content" + id, "1", "https://example.org/" + id, "msg" + id);
    }

    /**
     * only target and date vary between pushes; the return value is the new row id, which is 1 for
     * the first push into a fresh database.
     */
    private long push(String target, String date) {
        return win7.insertData("m", target, "Bonus", "Claim now", "<p>", "0", "", "promo", "https://example.org/i.png", "n", "0", date);
    }

    /**
     * getColumnIndexOrThrow makes a renamed or missing column fail the test instead of reading
     * some other field.
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    // one inbox a user; inserts are unread; a repeated messageID is refused
    @Test
    public void inboxesAreSeparateAndRefuseRepeatedMessages() throws Exception {
        win7.CreateNotifDb(ctx, "alice");
        win7.CreateNotifDb(ctx, "bob");
        assertTrue(ctx.getDatabasePath(WIN7DB.DATABASE_NAME).exists());
        insert("alice", 1);
        assertEquals(1, win7.CountNotif(ctx, "alice"));
        // bob's inbox stays empty after alice's insert, so inboxes are kept apart by user.
        assertEquals(0, win7.CountAllNotif(ctx, "bob"));
        // the id 2 is new but messageID msg1 repeats the first insert, so the refusal is keyed on
        // messageID and not on the id.
        assertThrows(SQLiteConstraintException.class,
                () -> win7.InsertNotif(ctx, "alice", 2, "t", "c", "0", "", "msg1"));
        // the refused insert must leave no partial row behind.
        assertEquals(1, win7.CountAllNotif(ctx, "alice"));
    }

    // counts on an empty and a filled inbox; marking one read
    @Test
    public void countsAndMarksRead() throws Exception {
        win7.CreateNotifDb(ctx, "alice");
        assertTrue(win7.isNotifEmpty(ctx, "alice"));
        // an empty inbox is expected to report 0 as its last id.
        assertEquals(0, win7.getlastidnotif(ctx, "alice"));
        insert("alice", 7);
        insert("alice", 3);
        assertFalse(win7.isNotifEmpty(ctx, "alice"));
        // ids 7 then 3 were inserted and the result is 7, the largest id rather than the latest
        // insert.
        assertEquals(7, win7.getlastidnotif(ctx, "alice"));
        assertEquals(2, win7.CountNotif(ctx, "alice"));

        // marking id 7 read takes the unread CountNotif from 2 to 1, while CountAllNotif still
        // counts both.
        win7.readednotif(ctx, "alice", 7);
        assertEquals(1, win7.CountNotif(ctx, "alice"));
        assertEquals(2, win7.CountAllNotif(ctx, "alice"));
    }

    // pages newest first; one notification's content
    @Test
    public void pagesAndLoadsNotifications() throws Exception {
        win7.CreateNotifDb(ctx, "alice");
        for (int id = 1; id <= 3; id++) insert("alice", id);
        // rows come back id descending as String arrays: index 0 is the id, 2 the content and 5
        // the read flag, which starts at 0.
        List<String[]> page = win7.readNotif(ctx, "alice", 2);
        assertEquals(2, page.size());
        assertEquals("3", page.get(0)[0]);
        assertEquals("content3", page.get(0)[2]);
        assertEquals("0", page.get(0)[5]);
        assertEquals("2", page.get(1)[0]);
        // continuing after the first page of two leaves only id 1 of the three.
        List<String[]> next = win7.nextNotif(ctx, "alice", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);

        // loadnotif gives title, content, the third insert argument and the link, in that order.
        assertArrayEquals(new String[]{"title2", "content2", "1", "https://example.org/2"},
                win7.loadnotif(ctx, "alice", 2));
    }

    @Test
    public void opensAndClosesNotificationDatabase() {
        win7.openDatabase();
        // sqlite_master is SQLite's schema table, so the count reaches 4 only if openDatabase
        // created all four tables.
        Cursor tables = win7.dbase.rawQuery("select count(*) from sqlite_master where type = 'table' and name in ('notification', 'count', 'user', 'fingerprint')", null);
        tables.moveToFirst();
        assertEquals(4, tables.getInt(0));
        win7.close();
        assertFalse(win7.dbase.isOpen());
        assertTrue(ctx.getDatabasePath("notification.db").exists());
    }

    // a pushed notification is saved and read back by row id
    @Test
    public void savesAndLoadsPushedNotification() {
        long id = push("alice", "2026-01-01");
        assertEquals(1, id);
        Cursor cursor = win7.loadnotification(id);
        assertTrue(cursor.moveToFirst());
        assertEquals("Claim now", column(cursor, "body"));

        // get renames columns: body comes back as message, the image link as imageurl and the row
        // id as id.
        ContentValues values = win7.get(id);
        assertEquals(Long.valueOf(id), values.getAsLong("id"));
        assertEquals("Bonus", values.getAsString("title"));
        assertEquals("Claim now", values.getAsString("message"));
        assertEquals("https://example.org/i.png", values.getAsString("imageurl"));
        assertEquals("2026-01-01", values.getAsString("date"));
        // an unknown id gives an empty ContentValues.
        assertEquals(0, win7.get(99).size());
    }

    // the current user's feed; marking read; deleting
    @Test
    public void feedMarksAndDeletes() {
        push("alice", "2026-01-01");
        long all = push("", "2026-02-01");
        push("bob", "2026-03-01");
        // with alice selected, getData is expected to return rows targeted at alice or with an
        // empty target, latest date first, leaving bob's row out.
        WIN7DB.getUser("Alice");
        Cursor feed = win7.getData();
        assertEquals(2, feed.getCount());
        feed.moveToFirst();
        assertEquals("2026-02-01", column(feed, "date"));
        feed.moveToNext();
        assertEquals("alice", column(feed, "target"));
        feed.close();

        // readnotification returns the number of rows changed, 1 here; readallnotification then
        // changes all 3, bob's included, so it does not filter by user.
        assertEquals(1, win7.readnotification(all, "1"));
        Cursor one = win7.loadnotification(all);
        one.moveToFirst();
        assertEquals("1", column(one, "isRead"));
        one.close();
        assertEquals(3, win7.readallnotification("1"));

        win7.delete(all);
        assertEquals(0, win7.loadnotification(all).getCount());
        win7.deleteAll();
        // after deleteAll, setting every read flag changes 0 rows, which shows the table is empty.
        assertEquals(0, win7.readallnotification("0"));
    }

    @Test
    public void countsPerUser() {
        WIN7DB.getUser("alice");
        // the count was saved under Alice, and the selected user alice still sees it in getCount;
        // the row with an empty user is not in that result.
        long id = win7.insertCount(5, "Alice");
        win7.insertCount(0, "");
        Cursor count = win7.getCount();
        assertEquals(1, count.getCount());
        count.moveToFirst();
        assertEquals("5", column(count, "count"));
        count.close();
        assertEquals(1, win7.getCountNull().getCount());
        // updateCount changes the row only when the user matches: alice gives 1 row changed and
        // bob gives 0.
        assertEquals(1, win7.updateCount(id, 9, "alice"));
        assertEquals(0, win7.updateCount(id, 9, "bob"));
    }

    @Test
    public void storesUsersLowerCase() {
        // names are stored lower-cased, so the selected user ALICE finds the row saved as Alice.
        win7.insertUser("Alice");
        win7.insertUser("Bob");
        WIN7DB.getUser("ALICE");
        Cursor user = win7.getUser();
        assertTrue(user.moveToFirst());
        assertEquals("alice", column(user, "username"));
        user.close();
        // getAllUser ignores the selected user and returns both rows.
        assertEquals(2, win7.getAllUser().getCount());
    }

    @Test
    public void storesAndUpdatesFingerprint() {
        long id = win7.insertFingerprint("Alice", "secret", "1", "pixel");
        // fingerprint lookup ignores case: saved as Alice, found as ALICE.
        Cursor print = win7.getUserFingerPrint("ALICE");
        assertTrue(print.moveToFirst());
        assertEquals("secret", column(print, "password"));
        print.close();
        // an update needs both the row id and a matching username; the wrong name changes 0 rows
        // and the right one 1.
        assertEquals(0, win7.updateFingerprint((int) id, "bob", "0"));
        assertEquals(1, win7.updateFingerprint((int) id, "Alice", "0"));
    }
}
