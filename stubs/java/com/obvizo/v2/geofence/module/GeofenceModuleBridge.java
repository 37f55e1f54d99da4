/*
 * Stand-in for the geofence module of the app (geo-push areas watched through Play Services
 * geofencing; the dynamic module that GeofenceModuleManager loads by this class name), which is
 * not in this tree. Geofencing is a device location service that cannot be reached here: no area
 * is watched, so no geo-push is ever raised, and the module's own background-location popup is
 * not shown.
 */
package com.obvizo.v2.geofence.module;

import android.content.Context;
import android.content.DialogInterface;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.geoloc.interfaces.IGeofenceModuleInterface;

public class GeofenceModuleBridge implements IGeofenceModuleInterface {

    private static final String TAG = GeofenceModuleBridge.class.getSimpleName();

    /** No area is watched. */
    @Override
    public boolean hasGeofences() {
        return false;
    }

    @Override
    public void initBackgroundLocationPopup(Context activityContext) {
        GBLog.w(TAG, "No background location popup here");
    }

    @Override
    public void initBackgroundLocationPopup(Context activityContext, DialogInterface.OnClickListener valueSettingListener) {
        GBLog.w(TAG, "No background location popup here");
    }

    @Override
    public void initGeofenceManager() {
    }

    @Override
    public void resetGeofences() {
    }
}
