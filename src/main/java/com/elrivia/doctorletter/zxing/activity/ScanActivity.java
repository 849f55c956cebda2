package com.elrivia.doctorletter.zxing.activity;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.util.LoginGuard;
import app.util.ToastUtils;
import deeplink.DeepLinkHandler;

import java.io.IOException;

/**
 * Reads a QR code from the back camera's preview frames (NV21, whose first width x height bytes
 * are the luminance zxing reads) and opens its text as a deep link. The camera is held only while
 * the screen is in front and the camera permission is granted.
 */
public class ScanActivity extends BaseFragmentActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview is turned a quarter for a portrait screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scan);
        ((TitleView) findViewById(R.id.scan_activity_title_view)).setBackCallback(this::finish);
        ((SurfaceView) findViewById(R.id.scan_activity_surface_view)).getHolder().addCallback(this);
        if (!LoginGuard.hasCameraPermission()) {
            requestCameraPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LoginGuard.hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onCameraPermissionGranted() {
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = parameters.getPreviewSize();
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            startPreview();
        } catch (RuntimeException e) {
            // No back camera (open gives null) or another app holds it.
            camera = null;
            ToastUtils.show(R.string.camera_unavailable);
            finish();
        }
    }

    /** Starts once both the camera and the surface are there. */
    private void startPreview() {
        if (camera != null && surface != null) {
            try {
                camera.setPreviewDisplay(surface);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                    previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false))))
                    .getText();
            camera.setPreviewCallback(null);
            if (!DeepLinkHandler.openDeepLink(this, text)) {
                ToastUtils.show(R.string.code_unknown);
            }
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        } finally {
            reader.reset();
        }
    }
}
