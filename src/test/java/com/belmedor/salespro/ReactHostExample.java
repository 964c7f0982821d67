/*
 * Runs as a JUnit test but asserts nothing. It resumes a host activity, builds both modules
 * through their packages, and seeds three rows through NotificationDbHelper. It then calls each
 * database method in an order where later results depend on earlier steps, and ends with one QR
 * scan through ScanActivity and CameraFrames.
 */
package com.belmedor.salespro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belmedor.salespro.spropackage.rn_database.RNDatabaseModule;
import com.belmedor.salespro.spropackage.rn_database.RNDatabasePackage;
import com.belmedor.salespro.spropackage.rn_scanner.RNScannerModule;
import com.belmedor.salespro.spropackage.rn_scanner.RNScannerPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Does React Native's part (and the camera's) and no more: registers both packages, then calls
 * their modules as JavaScript would, printing what each promise gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

    @Test
    public void run() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before startScanActivity, which needs a current activity.
        context.onHostResume(host);

        List<NativeModule> modules = new ArrayList<>(new RNDatabasePackage().createNativeModules(context));
        modules.addAll(new RNScannerPackage().createNativeModules(context));
        // Looked up by getName rather than position, so the order the packages are added in
        // doesn't matter.
        RNDatabaseModule database = (RNDatabaseModule) find(modules, "RNDatabase");
        RNScannerModule scanner = (RNScannerModule) find(modules, "RNScanner");

        // Rows as the app's push handling writes them
        SQLiteDatabase db = new NotificationDbHelper(context).getWritableDatabase();
        // db.insert returns the new row id, or -1 on failure, which would make lastId "-1".
        String lastId = null;
        for (int n = 1; n <= 3; n++) {
            ContentValues values = new ContentValues();
            values.put("data", "{\"title\":\"Order " + n + " shipped\"}");
            // The "09:0" prefix assumes n is one digit; for 1 to 3 the times sort as text in
            // insert order.
            values.put("created_at", "2026-12-16 09:0" + n + ":00");
            lastId = String.valueOf(db.insert("notification", null, values));
        }
        // Closed before the module opens its own helper on the same file.
        db.close();

        RecordingPromise promise = new RecordingPromise();
        database.readNotifications(promise);
        System.out.println("readNotifications: " + promise);
        // Assigning a new promise inside each argument means every print shows only that call's
        // outcome.
        database.getLatestNotification(promise = new RecordingPromise());
        System.out.println("getLatestNotification: " + promise);
        database.getUnreadNotificationCount(promise = new RecordingPromise());
        System.out.println("getUnreadNotificationCount: " + promise);
        database.markNotificationsAsRead(promise = new RecordingPromise());
        System.out.println("markNotificationsAsRead: " + promise);
        // Printed again so the output shows the count dropping after markNotificationsAsRead.
        database.getUnreadNotificationCount(promise = new RecordingPromise());
        System.out.println("getUnreadNotificationCount: " + promise);
        // Syncs only the newest row, so the following unsynced read should list the other two.
        database.markNotificationAsSynced(lastId, promise = new RecordingPromise());
        System.out.println("markNotificationAsSynced(" + lastId + "): " + promise);
        database.readUnsyncNotifications(promise = new RecordingPromise());
        System.out.println("readUnsyncNotifications: " + promise);
        // Last of the database calls, since it removes the rows the earlier calls read.
        database.deleteNotifications(promise = new RecordingPromise());
        System.out.println("deleteNotifications: " + promise);

        RecordingPromise scan = new RecordingPromise();
        scanner.startScanActivity((Integer) scanner.getConstants().get("QR_CODE"), scan);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        CameraFrames.showQrCode(scanActivity, "INV-2026-0042");
        ShadowActivity result = shadowOf(scanActivity);
        // Hands the scan's result to the module as the host would, which settles the scan promise.
        context.onActivityResult(host, started.requestCode, result.getResultCode(), result.getResultIntent());
        System.out.println("startScanActivity(QR_CODE): " + scan);
    }

    private static NativeModule find(List<NativeModule> modules, String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        // A name that neither package registers fails at once, with the name as the message.
        throw new IllegalArgumentException(name);
    }
}
