/*
 * Implements the geolocation module interface by forwarding every call to a shared helper or
 * singleton. Permission checks, permission requests and the permission toast go to
 * LocationPermissionUtils, geofence questions go to GeofenceModuleManager.INSTANCE, and the
 * location alert popup goes to GBLocationAlertPopupManager.INSTANCE. The bridge keeps no state of
 * its own, so every instance behaves the same.
 */
package com.obvizo.v2.geoloc.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.geoloc.manager.GBLocationAlertPopupManager;
import com.obvizo.v2.geoloc.module.geofence.GeofenceModuleManager;
import com.obvizo.v2.geoloc.utils.LocationPermissionUtils;
import com.obvizo.v2.modules.geoloc.interfaces.IGeofenceModuleInterface;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

public class GBGeolocModuleBridge implements IGeolocModuleInterface {
    private static final String TAG = GBGeolocModuleBridge.class.getSimpleName();
    @Override
    public boolean isLocationPermissionGranted() {
        // Not just a foreground check: when the geofence module is present on the levels
        // LocationPermissionUtils checks, background permission is also needed for true.
        return LocationPermissionUtils.isLocationPermissionGranted();
    }

    @Override
    public boolean isForegroundPermissionGranted() {
        return LocationPermissionUtils.isForegroundPermissionGranted();
    }

    public boolean isBackgroundPermissionGranted() {
        return LocationPermissionUtils.isBackgroundPermissionGranted();
    }

    @Override
    public void requestLocationPermissionFromActivity(Activity activity) {
        LocationPermissionUtils.requestLocationPermissionFromActivity(activity);
    }

    @Override
    public void requestLocationPermission(Activity activity, PermissionsUtils.PermissionResultCallback callback) {
        // The callback receives only the foreground result; a background request or explanatory
        // popup may be started before it fires.
        LocationPermissionUtils.requestLocationPermission(activity,callback);
    }

    public void requestLocationPermissionFromFragment(Fragment fragment) {
        LocationPermissionUtils.requestLocationPermissionFromFragment(fragment);
    }

    @Override
    public void requestBackgroundLocationPermissionFromActivity(Activity activity) {
        LocationPermissionUtils.requestBackgroundLocationPermissionFromActivity(activity);
    }

    public void requestBackgroundLocationPermissionFromFragment(Fragment fragment) {
        LocationPermissionUtils.requestBackgroundLocationPermissionFromFragment(fragment);
    }

    @Override
    public void showToastForLocationPermission() {
        LocationPermissionUtils.showToastForLocationPermission();
    }

    @Override
    public boolean hasGeofenceModule() {
        return GeofenceModuleManager.INSTANCE.isModuleActivated();
    }

    @Override
    public IGeofenceModuleInterface getGeofenceModuleManager() {
        // Returns the geofence module's own bridge object, which callers use to reach
        // geofence-specific features such as the background location popup.
        return GeofenceModuleManager.INSTANCE.getBridgeImplementation();
    }

    @Override
    public void initLocationAlertPopup(Context context) {
        GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(context);
    }

    @Override
    public LiveData<Boolean> isPopupInitialized() {
        // Returned as LiveData so callers can observe the state over time rather than read it
        // once.
        return GBLocationAlertPopupManager.INSTANCE.isPopupInitialized();
    }
}
