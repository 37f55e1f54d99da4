/*
 * Robolectric test that feeds the QR reader one camera frame showing a section link, then checks
 * that confirming the dialog starts that section. setUp grants the camera permission before any
 * section opens. The test opens the reader's section and takes its camera out of the fragment
 * tree. It draws a ZXing code into a frame sized to the preview, pushes the frame through the
 * shadow camera's preview callback and clicks the dialog.
 */
package com.obvizo.v2.core.qrcode;

import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.hardware.Camera;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A QR code seen by the camera opens the link it holds, once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        // Granted before the reader's section opens, so the permission is already held when the
        // reader starts.
        shadowOf((Application) ContentApp.context()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void scannedLinkOpensItsSection() throws Exception {
        Activity section = openSection(Settings.getSectionIdForModule(SettingsConstants.ModuleType.QRCODE));
        // The camera the reader holds is used, not a new one, so the frame below goes to the
        // preview callback set on it.
        Camera camera = camera(((FragmentActivity) section).getSupportFragmentManager());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The frame the camera gives (NV21: its luminance first), showing the code.
        BitMatrix code = new QRCodeWriter().encode("obvizo://gotosection?section=111", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luminance bytes, then half as many chroma bytes, hence the 3/2.
        // For a 640x480 preview that is 307200 + 153600 = 460800 bytes. The chroma part stays
        // zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules get luminance 0 and light ones 255. The cast stores 255 as -1,
                // which is 255 when read unsigned.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Runs what the decode posted on the main looper, so the dialog exists before it is looked
        // up.
        idle();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 111 from the link's query arrives as the sectionId extra of the intent the section
        // started.
        assertEquals("111", startedIntent(section).getStringExtra("sectionId"));
    }

    /** The camera the reader opened. */
    private static Camera camera(FragmentManager manager) throws Exception {
        // Depth first: each fragment is checked, then its child fragments, and the first
        // QRCodeReaderFragment found gives its camera. If none is attached the result is null.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof QRCodeReaderFragment) {
                // mCamera is private, so it is read by reflection once setAccessible lifts the
                // access check.
                java.lang.reflect.Field field = QRCodeReaderFragment.class.getDeclaredField("mCamera");
                field.setAccessible(true);
                return (Camera) field.get(fragment);
            }
            Camera camera = camera(fragment.getChildFragmentManager());
            if (camera != null) {
                return camera;
            }
        }
        return null;
    }
}
