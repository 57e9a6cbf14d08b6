/*
 * Robolectric check that DatabaseHelper creates 7winbet.db with both notification and navigation
 * tables, and that its onUpgrade leaves both tables empty, as the drop-and-recreate hooks do.
 */
package idn.dewa.wlb2c.sevenwinbet.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void createsTablesAndUpgradeEmptiesThem() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(ctx.getDatabasePath("7winbet.db").exists());
        db.execSQL("insert into notification (title) values (?)", new Object[]{"Bonus"});
        db.execSQL("insert into navigation (title, LinkURI) values (?, ?)", new Object[]{"Home", "/"});
        // counting navigation before the upgrade proves the insert landed, so the zeros that
        // follow come from onUpgrade and not from a row that was never written.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "navigation"));

        // onUpgrade is called straight on the open handle, so the same db can be queried
        // afterwards without reopening.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notification"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "navigation"));
        helper.close();
    }
}
