/*
 * Gives callers a read or write handle on a version-1 SQLite file, creating its single
 * notification table the first time the file is opened.
 */
package com.belmedor.salespro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's notification database. Rows come from the app's push handling; data holds a JSON
 * object, and a new row is unread and unsynced.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notification.db";
    private static final int DATABASE_VERSION = 1;

    public NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet. AUTOINCREMENT never reuses an id, even after
        // deletes, so a larger id always means a later insert.
        db.execSQL("CREATE TABLE notification ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "data TEXT, "
                + "created_at TEXT, "
                + "status TEXT DEFAULT 'unread', "
                + "is_sync INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
