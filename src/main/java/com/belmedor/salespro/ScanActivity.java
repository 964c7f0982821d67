/*
 * Turns the FORMAT bitmask into ZXing decode hints once, in onCreate. It then opens the camera
 * when the preview surface exists and tries to decode every preview frame until one succeeds. The
 * surface callbacks own the camera: surfaceCreated opens it and registers this activity for
 * frames, and surfaceDestroyed detaches, stops and releases it. The one mReader is shared by all
 * frames and is reset after each attempt.
 */
package com.belmedor.salespro;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans one barcode with the camera. The int extra FORMAT is a bitmask of the formats below, one bit
 * each in this order (0 = all formats); the text of the first barcode read is returned with
 * RESULT_OK in the string extra "barcode".
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Order matters because bit i of FORMAT selects entry i. Appending keeps existing masks valid,
     * but reordering changes what they mean.
     */
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC
    };

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. It is package-visible, and the
     * test camera helper reads it.
     */
    Camera mCamera;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int format = getIntent().getIntExtra("FORMAT", 0);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            // For example, 0x100 (bit 8) gives only QR_CODE, and 0x21 (bits 0 and 5) gives
            // CODE_128 and EAN_13. Bits 13 and up match nothing.
            if ((format & (1 << i)) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // An empty list, from 0 or from bits past the table, leaves the hint out, so the reader
        // tries all its formats instead of none.
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        // The reader set is fixed here once, so decodeWithState can reuse it for every frame.
        mReader.setHints(hints);

        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opened here rather than in onCreate because setPreviewDisplay needs the live surface
        // holder.
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // If the camera can't use the surface, the failure is rethrown unchecked, so the
            // activity fails instead of showing a blank preview.
            throw new RuntimeException(e);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the callback first stops frames arriving while the camera is being released
        // and mCamera set to null.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The Y plane of the NV21 frame is the luminance that the decoder reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop spans the whole frame, and false means the image is not mirrored. Only the
        // first width*height bytes of data are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String barcode = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Clearing the callback first keeps already queued frames from decoding again and
            // setting a second result while finish is pending.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("barcode", barcode));
            finish();
        } catch (NotFoundException e) {
            // Nothing readable in this frame: wait for the next one.
        } finally {
            // Runs after success and failure alike, so each frame starts from clean reader state.
            mReader.reset();
        }
    }
}
