/*
 * Drives RNScannerModule under Robolectric, with the tests playing the host's part by calling
 * onHostResume and onActivityResult themselves. Format values are read from the module's exported
 * constants rather than written as bits here. The cases cover: no current activity, a successful
 * QR scan, a code of an unrequested format, and cancelled or empty results.
 */
package com.belmedor.salespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belmedor.salespro.spropackage.rn_scanner.RNScannerModule;
import com.belmedor.salespro.spropackage.rn_scanner.RNScannerPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RNScannerTest {

    private ReactApplicationContext context;
    private RNScannerModule scanner;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // get(0) relies on the package registering exactly this one module.
        scanner = (RNScannerModule) new RNScannerPackage().createNativeModules(context).get(0);
    }

    private Activity resumeHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this step the module has no current activity, as startWithoutActivityRejects
        // shows.
        context.onHostResume(host);
        return host;
    }

    private int format(String name) {
        // A name the module doesn't export gives a NullPointerException when the null is unboxed.
        return (Integer) scanner.getConstants().get(name);
    }

    @Test
    public void startWithoutActivityRejects() {
        RecordingPromise promise = new RecordingPromise();
        scanner.startScanActivity(format("QR_CODE"), promise);
        // No onHostResume has run, so the promise must be rejected rather than left pending.
        assertEquals("ACTIVITY_DOES_NOT_EXIST", promise.code);
    }

    @Test
    public void scanResolvesWithQrCodeText() throws Exception {
        Activity host = resumeHost();
        RecordingPromise promise = new RecordingPromise();
        scanner.startScanActivity(format("QR_CODE"), promise);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Pins the request code the module starts with. The later onActivityResult calls hand the
        // same value back so the module recognises its own result.
        assertEquals(802, started.requestCode);
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(format("QR_CODE"), started.intent.getIntExtra("FORMAT", -1));

        // Building from the started intent carries its FORMAT extra into ScanActivity.onCreate.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        CameraFrames.showQrCode(scan, "ORDER 1042/7");
        ShadowActivity result = shadowOf(scan);
        assertEquals(Activity.RESULT_OK, result.getResultCode());

        // Replays what Android would deliver to the host after the scan. The module must resolve
        // with the intent's barcode extra.
        context.onActivityResult(host, started.requestCode, result.getResultCode(), result.getResultIntent());
        assertEquals("ORDER 1042/7", promise.value);
    }

    @Test
    public void codeOutsideFormatGivesNoResult() throws Exception {
        // EAN_13 alone excludes QR codes, so the reader finds nothing in the frame.
        Intent intent = new Intent(context, ScanActivity.class).putExtra("FORMAT", format("EAN_13"));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        CameraFrames.showQrCode(scan, "ORDER 1042/7");
        // No finish and no result intent show the activity is still waiting for frames.
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getResultIntent());
    }

    @Test
    public void cancelledOrEmptyResultRejects() {
        Activity host = resumeHost();
        RecordingPromise cancelled = new RecordingPromise();
        scanner.startScanActivity(format("ALL_FORMATS"), cancelled);
        // A cancel arrives with a null intent and must still reject.
        context.onActivityResult(host, 802, Activity.RESULT_CANCELED, null);
        assertEquals("SCANNER_CANCELLED", cancelled.code);

        RecordingPromise empty = new RecordingPromise();
        scanner.startScanActivity(format("ALL_FORMATS"), empty);
        // An OK result without a barcode extra is a separate rejection from a cancel.
        context.onActivityResult(host, 802, Activity.RESULT_OK, new Intent());
        assertEquals("NO_DATA_FOUND", empty.code);
    }
}
