/*
 * Lets JavaScript open ScanActivity and receive the scanned text through a promise.
 * startScanActivity stores the caller's promise in mScannerPromise and starts the activity for a
 * result, passing the chosen format. The listener registered in the constructor later settles that
 * promise when a result with the matching request code arrives, then clears the field. Only one
 * scan is pending at a time, because starting another rejects the earlier promise as cancelled.
 * getConstants gives JavaScript the format values to pass in.
 */
package com.belmedor.salespro.spropackage.rn_scanner;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.belmedor.salespro.ScanActivity;

import java.util.HashMap;
import java.util.Map;

public class RNScannerModule extends ReactContextBaseJavaModule {

    /**
     * These error codes are what JavaScript receives when the promise is rejected.
     */
    private static final String SCANNER_CANCELLED = "SCANNER_CANCELLED";
    private static final String NO_DATA_FOUND = "NO_DATA_FOUND";
    private static final String FAILED_TO_SHOW_SCANNER = "FAILED_TO_SHOW_SCANNER";
    private static final String ACTIVITY_DOES_NOT_EXIST = "ACTIVITY_DOES_NOT_EXIST";
    /**
     * This request code tells this module's scan result apart from other activity results.
     */
    private static final int SCANNER_REQUEST = 802;

    private Promise mScannerPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Results with other request codes, or results that arrive when no scan is pending,
            // are ignored.
            if (requestCode == SCANNER_REQUEST && mScannerPromise != null) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    mScannerPromise.reject(SCANNER_CANCELLED, "Scanner was cancelled");
                } else if (resultCode == Activity.RESULT_OK) {
                    // The scanned text comes back in the barcode extra, and a missing extra
                    // rejects with NO_DATA_FOUND.
                    String result = data.getStringExtra("barcode");
                    if (result == null) {
                        mScannerPromise.reject(NO_DATA_FOUND, "No barcode data found");
                    } else {
                        mScannerPromise.resolve(result);
                    }
                }
                // Clearing the field makes a late or repeated result for the same request code do
                // nothing.
                mScannerPromise = null;
            }
        }
    };


    RNScannerModule(ReactApplicationContext context) {
        super(context);
        // Without this registration onActivityResult would never be called and scan promises would
        // never settle.
        context.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "RNScanner";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Each value except ALL_FORMATS is a distinct power of two, so values can be combined with
        // bitwise OR without overlapping; startScanActivity forwards the number unchanged as the
        // FORMAT extra.
        constants.put("ALL_FORMATS", 0);
        constants.put("CODE_128", 1);
        constants.put("CODE_39", 2);
        constants.put("CODE_93", 4);
        constants.put("CODABAR", 8);
        constants.put("DATA_MATRIX", 16);
        constants.put("EAN_13", 32);
        constants.put("EAN_8", 64);
        constants.put("ITF", 128);
        constants.put("QR_CODE", 256);
        constants.put("UPC_A", 512);
        constants.put("UPC_E", 1024);
        constants.put("PDF417", 2048);
        constants.put("AZTEC", 4096);
        return constants;
    }

    @ReactMethod
    public void startScanActivity(int format, Promise promise) {
        Activity currentActivity = getCurrentActivity();
        ReactApplicationContext context = getReactApplicationContext();
        // Rejects at once when there is no current activity, leaving any pending scan untouched.
        if (currentActivity == null) {
            promise.reject(ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }

        // A scan still pending is cancelled, so its promise does not wait forever
        if (mScannerPromise != null) {
            mScannerPromise.reject(SCANNER_CANCELLED, "Scanner was cancelled");
        }

        // Store the promise to resolve/reject when the scanner returns data
        mScannerPromise = promise;

        try {
            final Intent scanIntent = new Intent(context, ScanActivity.class);
            scanIntent.putExtra("FORMAT", format);
            currentActivity.startActivityForResult(scanIntent, SCANNER_REQUEST);
        } catch (Exception e) {
            mScannerPromise.reject(FAILED_TO_SHOW_SCANNER, e);
            mScannerPromise = null;
        }
    }

}
