/*
 * Exposes the locally stored notifications to React Native JavaScript as promise-based methods
 * that read, count, mark and delete rows of the notification table. Each bridge method opens a
 * fresh writable database through NotificationDbHelper into the shared wdb field, does its work
 * and closes that handle in a finally block, so no connection stays open between calls.
 * readNotifications and getLatestNotification first trim the table to its 20 newest rows by
 * created_at. The read methods return each row as a JSON string, made by extending the stored data
 * object with created_at, status and, for unsynced rows, id.
 */
package com.belmedor.salespro.spropackage.rn_database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.belmedor.salespro.NotificationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class RNDatabaseModule extends ReactContextBaseJavaModule {

    Context mContext;
    /**
     * Holds only the handle of the call in progress: each method reassigns it and closes it before
     * returning, so it must not be used after a method ends.
     */
    SQLiteDatabase wdb;
    Activity mActivity;
    String TAG = "RNDatabaseModule";

    /**
     * The stored context is used later only to reach the application context that each method
     * passes to NotificationDbHelper.
     */
    public RNDatabaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public void readNotifications(Promise promise) {

        // A writable handle is needed even for this read because the trim below can delete rows.
        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Readable DB", wdb.toString());

        // Keep only the 20 newest notifications
        long count = DatabaseUtils.queryNumEntries(wdb, "notification");
        // Example: with 25 rows, the subquery keeps the 20 ids with the latest created_at and the
        // other 5 are deleted; with 20 or fewer rows nothing is deleted.
        if (count > 20) {
            String clearTable = "DELETE FROM notification WHERE id NOT IN (SELECT id FROM notification ORDER BY created_at DESC LIMIT 20)";

            wdb.execSQL(clearTable);
        }

        String[] projection = {
                "data",
                "created_at",
                "status"
        };
        Cursor c = null;
        List<String> data = null;

        try {
            // Rows come newest first, so index 0 of the resolved array is the most recent
            // notification.
            c = wdb.query("notification",
                            projection,
                            null,
                            null,
                            null,
                            null,
                            "created_at DESC");

            data = new ArrayList<>();

            // On an empty table, the getCount() > 0 test in both conditions below keeps anything
            // from being added, so an empty array is resolved.
            c.moveToFirst();

            // The loop adds every row except the last, and the check after it adds the last one:
            // with 3 rows the loop adds two and the check adds the third, and with 1 row only the
            // check runs.
            while (!c.isLast() && c.getCount() > 0) {

                // Drops the closing brace of the stored JSON and appends created_at and status
                String finalString = c.getString(0).substring(0, c.getString(0).length() - 1) + ",\"created_at\":\"" + c.getString(1) + "\",\"status\":\"" + c.getString(2) + "\"}";

                data.add(finalString);
                c.moveToNext();
            }

            if (c.isLast() && c.getCount() > 0) {
                // Example: data {"title":"Hi"} with created_at t1 and status unread becomes
                // {"title":"Hi","created_at":"t1","status":"unread"}; the stored data must end
                // with a closing brace for the result to stay an object.
                String finalString = c.getString(0).substring(0, c.getString(0).length() - 1) + ",\"created_at\":\"" + c.getString(1) + "\",\"status\":\"" + c.getString(2) + "\"}";

                data.add(finalString);
            }

            WritableArray writableArray = Arguments.createArray();
            for (String datum : data){
                writableArray.pushString(datum);
            }
            // The strings are copied into a bridge WritableArray because that is the array type
            // the promise can carry to JavaScript.
            promise.resolve(writableArray);

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            wdb.close();
        }
    }

    @ReactMethod
    public void getLatestNotification(Promise promise) {

        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Readable DB", wdb.toString());

        // Keep only the 20 newest notifications
        long count = DatabaseUtils.queryNumEntries(wdb, "notification");
        if (count > 20) {
            String clearTable = "DELETE FROM notification WHERE id NOT IN (SELECT id FROM notification ORDER BY created_at DESC LIMIT 20)";

            wdb.execSQL(clearTable);
        }

        String[] projection = {
                "data",
                "created_at",
                "status"
        };

        Cursor c = null;
        List<String> data = null;

        try {
            // LIMIT 1 is appended to the ORDER BY text, so the query returns at most the single
            // newest row and the resolved array has zero or one element.
            c = wdb.query("notification",
                    projection,
                    null,
                    null,
                    null,
                    null,
                    "created_at DESC LIMIT 1");
            data = new ArrayList<>();

            c.moveToFirst();

            while (!c.isLast() && c.getCount() > 0) {

                String finalString = c.getString(0).substring(0, c.getString(0).length() - 1) + ",\"created_at\":\"" + c.getString(1) + "\",\"status\":\"" + c.getString(2) + "\"}";

                data.add(finalString);
                c.moveToNext();
            }

            if (c.isLast() && c.getCount() > 0) {
                String finalString = c.getString(0).substring(0, c.getString(0).length() - 1) + ",\"created_at\":\"" + c.getString(1) + "\",\"status\":\"" + c.getString(2) + "\"}";

                data.add(finalString);
            }

            WritableArray writableArray = Arguments.createArray();
            for (String datum : data){
                writableArray.pushString(datum);
            }
            promise.resolve(writableArray);

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            wdb.close();
        }
    }

    @ReactMethod
    public void markNotificationsAsRead(Promise promise) {

        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Writable DB", wdb.toString());

        // New value for one column
        ContentValues values = new ContentValues();

        try {
            values.put("status", "read");

            // With no where clause every row is set to read, including rows that are already read.
            wdb.update(
                    "notification",
                    values,
                    null,
                    null);
            // Resolves with null once the update returns; the number of changed rows is not passed
            // back.
            promise.resolve(null);
        }

        finally {
            wdb.close();
        }


    }

    @ReactMethod
    public void markNotificationAsSynced(String id, Promise promise) {

        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Writable DB", wdb.toString());
        Log.d("extfgi->id", id);

        // New value for one column
        ContentValues values = new ContentValues();

        // The id is bound through the placeholder in id=?, so it is matched as a value and is not
        // spliced into the SQL text.
        String[] selectionArgs = { id };

        try {

            // Setting is_sync to 1 takes the row out of what readUnsyncNotifications returns,
            // since that method selects rows where is_sync is 0.
            values.put("is_sync", 1);

            wdb.update(
                    "notification",
                    values,
                    "id=?",
                    selectionArgs);
            promise.resolve(null);
        }

        finally {
            wdb.close();
        }


    }

    @ReactMethod
    public void deleteNotifications(Promise promise) {

        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Writable DB", wdb.toString());

        try {
            // A null where clause and null arguments delete every row of the table.
            wdb.delete(
                    "notification",
                    null,
                    null);
            promise.resolve(null);
        }

        finally {
            wdb.close();
        }


    }

    @ReactMethod
    public void getUnreadNotificationCount(Promise promise) {

        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Readable DB", wdb.toString());

        // Counts only rows whose status is exactly unread, which is the value
        // markNotificationsAsRead overwrites with read.
        String selectQuery = "SELECT * FROM notification WHERE status = \"unread\"";

        Cursor c = null;

        int count = 0;
        try {
            c = wdb.rawQuery(selectQuery,null);
            c.moveToFirst();
            // The count comes from the cursor's row count, so every matching row is loaded just to
            // be counted.
            count = c.getCount();
            Log.d("COUNT ", count+"");

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            // The promise is resolved after the cursor is closed and before the database handle is
            // closed.
            promise.resolve(count);

            wdb.close();
        }


    }

    @ReactMethod
    public void readUnsyncNotifications(Promise promise) {

        wdb = new NotificationDbHelper(mContext.getApplicationContext()).getWritableDatabase();
        Log.d("Readable DB", wdb.toString());


        String[] projection = {
                "data",
                "created_at",
                "status",
                "id"
        };

        Cursor c = null;
        List<String> data = null;

        try {

            // Picks rows not yet marked by markNotificationAsSynced, newest first; unlike the
            // other reads, no trimming to 20 rows happens first.
            c = wdb.query("notification",
                    projection,
                    "is_sync=0",
                    null,
                    null,
                    null,
                    "created_at DESC");

            data = new ArrayList<>();

            c.moveToFirst();

            while (!c.isLast() && c.getCount() > 0) {

                // Built the same way as in readNotifications, with the row id also appended as a
                // quoted string, so JavaScript gets it as text and can pass it straight to
                // markNotificationAsSynced.
                String finalString = c.getString(0).substring(0, c.getString(0).length() - 1) + ",\"created_at\":\"" + c.getString(1) + "\",\"status\":\"" + c.getString(2) + "\",\"id\":\"" + c.getString(3) + "\"}";

                data.add(finalString);
                c.moveToNext();
            }

            if (c.isLast() && c.getCount() > 0) {
                String finalString = c.getString(0).substring(0, c.getString(0).length() - 1) + ",\"created_at\":\"" + c.getString(1) + "\",\"status\":\"" + c.getString(2) + "\",\"id\":\"" + c.getString(3) + "\"}";

                data.add(finalString);
            }

            WritableArray writableArray = Arguments.createArray();
            for (String datum : data){
                writableArray.pushString(datum);
            }
            promise.resolve(writableArray);

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            wdb.close();
        }



    }

    @Override
    public String getName(){
        // JavaScript finds this module among the native modules under this name.
        return "RNDatabase";
    }


}
