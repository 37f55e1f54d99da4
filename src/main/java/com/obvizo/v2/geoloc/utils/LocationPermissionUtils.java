/*
 * Decides which Android location permissions to request, how to request them, and whether they
 * count as granted. The choice depends on the Utils.has_API29 and Utils.has_API30 flags and on
 * whether the bridge from GBGeolocModuleManager reports a geofence module. With the geofence
 * module, when has_API29 holds but has_API30 does not, background location is asked together with
 * coarse and fine location. In the callback flow under has_API30 with the module, foreground is
 * asked first and background follows as a separate step. Foreground always means both coarse and
 * fine granted, and every check goes through PermissionsUtils.
 */
package com.obvizo.v2.geoloc.utils;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ActivityResultManager;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

public class LocationPermissionUtils {

    /**
     * Request all needed location permissions (foreground and background) for previous android version
     */
    public static void requestLocationPermissionFromActivity(@NonNull Activity activity) {
        final String[] PERMISSIONS_LOCATION_GPS = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        final String[] PERMISSIONS_LOCATION_GPS_BACKGROUND = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        };

        // Both branches use request code 1 whichever array is sent, so results reach the
        // activity's onRequestPermissionsResult under that code; the background-only requests
        // below use 5.
        if(!Utils.has_API30() && Utils.has_API29() && GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS_LOCATION_GPS_BACKGROUND,
                    1);
        }else {
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS_LOCATION_GPS,
                    1);
        }
    }

    /**
     * Request Location permission. For the foreground and the background of the app for android 11+.
     * Normal foreground location permission for older version
     */
    public static void requestLocationPermission(@NonNull Activity activity, PermissionsUtils.PermissionResultCallback callback){
        final String[] PERMISSIONS_LOCATION_GPS = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        final String[] PERMISSIONS_LOCATION_GPS_BACKGROUND = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        };
        if(!Utils.has_API30() && Utils.has_API29() && GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
            // The result map is not read: the callback reports a fresh check of coarse and fine
            // only, so a denied background permission still yields true here.
            ActivityResultManager.INSTANCE.launchRequestMultiplePermission(PERMISSIONS_LOCATION_GPS_BACKGROUND, map -> {
                callback.onPermissonResult(isForegroundPermissionGranted());
                return null;
            });
        }else {
            ActivityResultManager.INSTANCE.launchRequestMultiplePermission(PERMISSIONS_LOCATION_GPS,
                    map -> {
                        // Background is asked for only after foreground is granted, as a second
                        // step. If the platform says a rationale should be shown, the geofence
                        // module's own popup explains it first; otherwise the system request is
                        // opened directly.
                        if(Utils.has_API30() && isForegroundPermissionGranted() && GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
                            if(activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                                // Display the custom GB popup explaining the background request
                                GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().initBackgroundLocationPopup(activity);
                            }else{
                                GBGeolocModuleManager.getInstance().getBridgeImplementation().requestBackgroundLocationPermissionFromActivity(activity);
                            }
                        }
                        // Runs whether or not the background step above started, so the callback
                        // reflects foreground only and can fire while that background request or
                        // popup is still pending.
                        callback.onPermissonResult(isForegroundPermissionGranted());
                        return null;
                    });
        }

    }
    /**
     * Same choice of arrays and request code as the activity version, but results are delivered to
     * the fragment's onRequestPermissionsResult.
     */
    public static void requestLocationPermissionFromFragment(@NonNull Fragment fragment) {
        final String[] PERMISSIONS_LOCATION_GPS = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        final String[] PERMISSIONS_LOCATION_GPS_BACKGROUND = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        };

        if(!Utils.has_API30() && Utils.has_API29() && GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
            fragment.requestPermissions(PERMISSIONS_LOCATION_GPS_BACKGROUND, 1);
        }else {
            fragment.requestPermissions(PERMISSIONS_LOCATION_GPS, 1);
        }
    }

    /**
     * Request only the background location permission.
     */
    public static void requestBackgroundLocationPermissionFromActivity(@NonNull Activity activity) {
        final String[] PERMISSIONS_LOCATION_GPS_BACKGROUND = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

        // Without the geofence module nothing is requested, so no result with code 5 ever arrives.
        if(GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION_GPS_BACKGROUND, 5);
        }

    }
    public static void requestBackgroundLocationPermissionFromFragment(@NonNull Fragment fragment) {
        final String[] PERMISSIONS_LOCATION_GPS_BACKGROUND = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

        // Fragment counterpart with the same geofence guard and request code 5.
        if(GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
            fragment.requestPermissions(PERMISSIONS_LOCATION_GPS_BACKGROUND, 5);
        }
    }

    public static boolean isLocationPermissionGranted(){
        // Background is required only when has_API29 holds, the geolocation module is activated
        // and it reports a geofence module. For example, on a has_API29 device without geofencing,
        // coarse and fine alone return true.
        if(Utils.has_API29() && GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()){
            return isForegroundPermissionGranted() && isBackgroundPermissionGranted();
        }
        return isForegroundPermissionGranted();
    }

    public static boolean isForegroundPermissionGranted(){
        // Both must be granted: fine without coarse, or coarse without fine, returns false.
        return PermissionsUtils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionsUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isBackgroundPermissionGranted(){
        return PermissionsUtils.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static void showToastForLocationPermission(){
        // Uses the application context so the toast can be shown without an activity; the text
        // comes from Languages.
        Toast.makeText(GBApplication.getAppContext(), Languages.getPleaseGrantLocationPermission(), Toast.LENGTH_LONG).show();
    }
}
