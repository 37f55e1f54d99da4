/*
 * Ties the camera to the fragment lifecycle: onResume opens it, asking for the permission first
 * when needed, and onPause releases it. The camera and the preview surface can become ready in
 * either order, so both startCamera and surfaceCreated attach the display. mIsReading gates
 * onPreviewFrame: it becomes false once a code is read, and true again only when the user cancels
 * the dialog or the camera restarts. Each decoded text goes to GBLinksManager, either directly or
 * after the confirmation dialog.
 */
package com.obvizo.v2.core.qrcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

/**
 * The QR code section: the camera's picture, read frame by frame until a QR code is found. The
 * code's text is then followed as a link of the app (after a confirmation, unless the section turns
 * it off), and the reading goes on when the user declines.
 */
public class QRCodeReaderFragment extends SimpleNavbarFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = QRCodeReaderFragment.class.getSimpleName();
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 5001;

    /**
     * Null while the camera is closed. startCamera returns early when it is set, so a second call
     * does not open the camera again.
     */
    private Camera mCamera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so startCamera only attaches a live
     * surface.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Frames are decoded only while this is true.
     */
    private boolean mIsReading = false;
    /**
     * One reader serves every frame and is reset after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    public static QRCodeReaderFragment newInstance(String sectionId) {
        QRCodeReaderFragment fragment = new QRCodeReaderFragment();
        fragment.setArguments(fragment.createBundle(sectionId, -1));
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.qrcode_reader_fragment, getContentView(), true);

        SurfaceView preview = view.findViewById(R.id.qrcode_preview);
        preview.getHolder().addCallback(this);

        TextView hint = view.findViewById(R.id.qrcode_hint);
        hint.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        hint.setText(Languages.getLanguageByKey("QRCodeScanHint", "Point the camera at a QR code"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission is checked on every resume, so revoking it while paused is also handled
        // here.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onPause() {
        // The camera is released on every pause and reopened in the next onResume.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera starts only if the permission was granted and the fragment is still resumed.
        // If the fragment was paused in the meantime, the next onResume starts it.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && isResumed()) {
            startCamera();
        }
    }

    private void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is unavailable or in use, and
            // returns null when there is no back-facing camera; either way the reader stays off.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            GBLog.e(TAG, "No camera", e);
            return;
        }
        if (mCamera == null) {
            return;
        }
        try {
            // When the surface does not exist yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "No camera preview", e);
        }
        // Every preview frame is now delivered to onPreviewFrame.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        mIsReading = true;
    }

    private void stopCamera() {
        // Cleared first, so any frame delivered during teardown is ignored.
        mIsReading = false;
        if (mCamera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * One frame of the camera (NV21): its luminance is searched for a QR code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Drops frames while the dialog is open, after a code was read, or after stopCamera.
        if (!mIsReading || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The crop is the whole frame (0, 0, width, height) and is not mirrored. The source
            // reads the luminance plane at the start of the frame bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            // decode throws when the frame holds no readable QR code. The catch below treats every
            // such exception as an empty frame.
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            onCodeRead(result.getText());
        } catch (Exception e) {
            // No QR code in this frame.
        } finally {
            // Runs after every attempt, whether it succeeded or not.
            mReader.reset();
        }
    }

    private void onCodeRead(final String text) {
        // Reading stops at once, so later frames do not open more dialogs.
        mIsReading = false;
        // With the section popup disabled, the link is followed without asking.
        if (Settings.getGbsettingsSectionsPopupdisabled(mSectionId)) {
            openCode(text);
            return;
        }
        // The dialog cannot be dismissed without a choice. Cancel resumes reading; OK follows the
        // link and leaves reading off until the camera restarts.
        new AlertDialog.Builder(getActivity())
                .setTitle(Settings.getGbsettingsSectionsPopuptext(mSectionId))
                .setMessage(text)
                .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCode(text);
                    }
                })
                .setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsReading = true;
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void openCode(String text) {
        // The code text is handed to the links manager with the current activity and this
        // section's id.
        GBLinksManager.instance().processLink(getActivity(), text, mSectionId);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored so that a camera opened later in startCamera can attach to this surface.
        mSurfaceHolder = holder;
        // The camera opened before the surface existed, so the display is attached here.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (Exception e) {
                GBLog.e(TAG, "No camera preview", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later startCamera does not attach a destroyed surface.
        mSurfaceHolder = null;
    }
}
