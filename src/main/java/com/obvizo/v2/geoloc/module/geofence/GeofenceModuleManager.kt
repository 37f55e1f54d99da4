/*
 * Names the geofence module and gives its bridge class, as a string, to the generic base module
 * manager typed to IGeofenceModuleInterface.
 */
package com.obvizo.v2.geoloc.module.geofence

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.geoloc.interfaces.IGeofenceModuleInterface

object GeofenceModuleManager : AbsBaseModuleManager<IGeofenceModuleInterface>() {

    override fun getModuleName(): String {
        return "GeofenceModule"
    }

    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.geofence.module.GeofenceModuleBridge"
    }


}
