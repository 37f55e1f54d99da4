/*
 * Geolocation module contract: exposes the geofence module when present, requests foreground and
 * background location permission, reports grant state, and drives location popups and a permission
 * toast.
 */
package com.obvizo.v2.modules.geoloc.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.common.utils.PermissionsUtils;

public interface IGeolocModuleInterface {

    boolean hasGeofenceModule();

    IGeofenceModuleInterface getGeofenceModuleManager();

    void requestLocationPermission(Activity activityContext, PermissionsUtils.PermissionResultCallback callback);

    boolean isLocationPermissionGranted();

    void requestLocationPermissionFromActivity(Activity activityContext);

    void requestBackgroundLocationPermissionFromActivity(Activity activityContext);

    void initLocationAlertPopup(Context activityContext);

    /**
     * Returned as LiveData so callers can observe when the popup becomes initialized.
     */
    LiveData<Boolean> isPopupInitialized();

    boolean isForegroundPermissionGranted();

    void showToastForLocationPermission();
}
