/*
 * Checks RNDatabaseModule against rows written straight into the notification database. Each read
 * returns a WritableArray of JSON strings: the row's data object, then created_at and status from
 * its columns, plus id in the unsynced list. The tests pin newest-first order, a cap of twenty
 * that also trims the table, the single latest row, the unread count, syncing by id, and deletion.
 */
package com.belmedor.salespro.spropackage.rn_database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belmedor.salespro.NotificationDbHelper;
import com.belmedor.salespro.RecordingPromise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNDatabaseModuleTest {

    private ReactApplicationContext context;
    private RNDatabaseModule database;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        database = (RNDatabaseModule) new RNDatabasePackage().createNativeModules(context).get(0);
    }

    // Writes rows as the app's push handling would; row n is created at minute n, so the last is the newest.
    private void insertNotifications(int count) {
        SQLiteDatabase db = new NotificationDbHelper(context).getWritableDatabase();
        for (int n = 1; n <= count; n++) {
            ContentValues values = new ContentValues();
            values.put("data", "{\"title\":\"n" + n + "\"}");
            // %02d gives minutes 01 to 22, which sort as text in insert order. count must stay
            // below 60.
            values.put("created_at", String.format("2026-12-01 10:%02d:00", n));
            db.insert("notification", null, values);
        }
        // Closed before the module opens its own connection to the same file.
        db.close();
    }

    private WritableArray read(boolean unsynced) {
        RecordingPromise promise = new RecordingPromise();
        if (unsynced) {
            database.readUnsyncNotifications(promise);
        } else {
            database.readNotifications(promise);
        }
        // Unchecked cast: a rejection leaves value null, and size() on the result would then
        // throw.
        return (WritableArray) promise.value;
    }

    @Test
    public void readNotificationsKeepsTheNewestTwenty() {
        // An empty table resolves with an empty array rather than rejecting.
        assertEquals(0, read(false).size());

        insertNotifications(22);
        WritableArray notifications = read(false);
        // 22 rows in, 20 out, newest first: n22 down to n3, so n1 and n2 are dropped.
        assertEquals(20, notifications.size());
        assertEquals("{\"title\":\"n22\",\"created_at\":\"2026-12-01 10:22:00\",\"status\":\"unread\"}",
                notifications.getString(0));
        assertEquals("{\"title\":\"n3\",\"created_at\":\"2026-12-01 10:03:00\",\"status\":\"unread\"}",
                notifications.getString(19));

        SQLiteDatabase db = new NotificationDbHelper(context).getReadableDatabase();
        // Reading also deletes the two oldest rows, so afterwards the table itself holds 20.
        assertEquals(20, DatabaseUtils.queryNumEntries(db, "notification"));
        db.close();
    }

    @Test
    public void latestNotificationIsTheNewestAlone() {
        insertNotifications(3);
        RecordingPromise promise = new RecordingPromise();
        database.getLatestNotification(promise);
        WritableArray latest = (WritableArray) promise.value;
        // Only n3, the last inserted row with the latest time.
        assertEquals(1, latest.size());
        assertEquals("{\"title\":\"n3\",\"created_at\":\"2026-12-01 10:03:00\",\"status\":\"unread\"}",
                latest.getString(0));
    }

    @Test
    public void markingAsReadClearsTheUnreadCount() {
        insertNotifications(3);
        RecordingPromise before = new RecordingPromise();
        database.getUnreadNotificationCount(before);
        // The count must resolve as an Integer, since assertEquals compares the boxed 3 by equals.
        assertEquals(3, before.value);

        RecordingPromise marked = new RecordingPromise();
        database.markNotificationsAsRead(marked);
        // Only settling is checked; the value markNotificationsAsRead resolves with is not pinned.
        assertTrue(marked.settled);
        RecordingPromise after = new RecordingPromise();
        database.getUnreadNotificationCount(after);
        assertEquals(0, after.value);
    }

    @Test
    public void syncedNotificationLeavesTheUnsyncedList() {
        insertNotifications(2);
        WritableArray unsynced = read(true);
        assertEquals(2, unsynced.size());
        // Unsynced entries carry the row id as a string and also come newest first.
        assertEquals("{\"title\":\"n2\",\"created_at\":\"2026-12-01 10:02:00\",\"status\":\"unread\",\"id\":\"2\"}",
                unsynced.getString(0));

        RecordingPromise synced = new RecordingPromise();
        // Takes the id as a string. Row 2 leaves the list and row 1 remains.
        database.markNotificationAsSynced("2", synced);
        assertTrue(synced.settled);
        unsynced = read(true);
        assertEquals(1, unsynced.size());
        assertTrue(unsynced.getString(0).endsWith("\"id\":\"1\"}"));
    }

    @Test
    public void deleteLeavesNothingToRead() {
        insertNotifications(2);
        RecordingPromise deleted = new RecordingPromise();
        database.deleteNotifications(deleted);
        assertTrue(deleted.settled);
        // Both reads come back empty, so deletion clears every row, read or not and synced or not.
        assertEquals(0, read(false).size());
        assertEquals(0, read(true).size());
    }
}
