/*
 * Checks and requests the camera and storage runtime permissions. Each check passes at once when
 * Utils.hasMarshmallow_API23() is false, and otherwise asks the application context. When
 * Utils.has_API29() is true, storage needs only read access; otherwise it needs both read and
 * write. Requests go out through ActivityCompat, through Fragment.requestPermissions, or through
 * ActivityResultManager with a callback. For the first two, the outcome comes back to the caller's
 * permission result handler under request code 4, 0 or 2.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

public class PermissionsUtils {

    /**
     * Both multiple-permission requests share code 4, camera requests use 0 and storage requests
     * use 2. A result handler has to check the code to tell these requests apart.
     */
    public static final int REQUEST_MULTIPLE_PERMISSION_CODE = 4;


    public static boolean isPermissionGranted(String permission){
        return !Utils.hasMarshmallow_API23()
                || (ContextCompat.checkSelfPermission(GBApplication.getAppContext(),permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isCameraPermissionGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Below the has_API29 level, both permissions must be granted: read granted with write denied
     * still returns false.
     */
    public static boolean isStoragePermissionGranted() {
        if(Utils.has_API29())
            return isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        else
            return isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestMultiplePermissionFromActivity(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_MULTIPLE_PERMISSION_CODE);
    }

    public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
        fragment.requestPermissions(permissions, REQUEST_MULTIPLE_PERMISSION_CODE);
    }

    /**
     * The camera request uses the literal code 0, not REQUEST_MULTIPLE_PERMISSION_CODE.
     */
    public static void requestCameraPermissionFromFragment(Fragment targetFragment) {
        targetFragment.requestPermissions(new String[]{Manifest.permission.CAMERA},0);
    }

    public static void requestCameraPermissionFromActivity(Activity activity) {
        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},0);
    }

    /**
     * It requests exactly the set that isStoragePermissionGranted checks, so granting everything
     * asked for here makes that check true.
     */
    public static void requestStoragePermissionFromActivity(Activity activity) {
        if(Utils.has_API29())
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },2);
        else
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE },2);
    }

    public static void requestStoragePermissionFromFragment(Fragment targetFragment) {
        if(Utils.has_API29())
            targetFragment.requestPermissions( new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },2);
        else
            targetFragment.requestPermissions( new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE },2);

    }

    /**
     * Uses the application context, so it needs no activity. The message text comes from
     * Languages.
     */
    public static void showToastForStoragePermission() {
        Toast.makeText(GBApplication.getAppContext(), Languages.getStoragePermissionMustBeGranted(), Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the storage state as rechecked after a request launched by
     * requestStoragePermission.
     */
    public interface PermissionResultCallback {
        void onPermissonResult(boolean isGranted);
    }

    /**
     * Both launchers ignore their own result and recheck with isStoragePermissionGranted, so the
     * callback reports the combined state. Below has_API29, with read granted and write denied, it
     * reports false. Each lambda returns null to satisfy the launcher's callback return type.
     */
    public static void requestStoragePermission(PermissionResultCallback callback) {
        if(Utils.has_API29()) {
            ActivityResultManager.INSTANCE.launchRequestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, (isGranted) -> {
                callback.onPermissonResult(isStoragePermissionGranted());
                return null;
            });
        } else {
            ActivityResultManager.INSTANCE.launchRequestMultiplePermission(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, (result) -> {
                        callback.onPermissonResult(isStoragePermissionGranted());
                        return null;
                    });
        }
    }

}
