/*
 * Geofence module contract: checks for geofences, sets up or resets them, and shows the
 * background-location popup.
 */
package com.obvizo.v2.modules.geoloc.interfaces;

import android.content.Context;
import android.content.DialogInterface;

public interface IGeofenceModuleInterface {

    boolean hasGeofences();

    void initBackgroundLocationPopup(Context activityContext);

    void initGeofenceManager();

    void resetGeofences();

    /**
     * Overload that also takes a click listener for the popup.
     */
    void initBackgroundLocationPopup(Context activityContext, DialogInterface.OnClickListener valueSettingListener);
}
