/*
 * Does Android's part for a created ScanActivity. It fires surfaceCreated on every callback of the
 * Robolectric fake holder, which opens the shadow camera, then builds one preview frame and
 * delivers it through the camera's callback. It must run after onCreate, because the surface view
 * and its callback are set up there.
 */
package com.belmedor.salespro;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

/** Plays the camera for a ScanActivity under Robolectric: its preview surface, then one frame. */
public class CameraFrames {

    /** Creates the activity's preview surface and shows its camera an NV21 frame holding a QR code of text. */
    public static void showQrCode(ScanActivity scan, String text) throws WriterException {
        // The preview is the content view's only child, as placed by setContentView in onCreate.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // Valid only after the surfaceCreated calls above; before them mCamera is null.
        Camera.Size size = scan.mCamera.getParameters().getPreviewSize();
        // NV21 holds a full Y plane plus half as many chroma bytes. For example, 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        // The luminance plane, the only part the decoder reads, starts all white (0xFF).
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        // A square no larger than the shorter side, so every module of the code lands inside the
        // frame.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Row y of the Y plane starts at y * width, and each dark module is set to 0.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // Calls onPreviewFrame directly, so any result is already set when this returns.
        shadowOf(scan.mCamera).invokePreviewCallback(frame);
    }
}
