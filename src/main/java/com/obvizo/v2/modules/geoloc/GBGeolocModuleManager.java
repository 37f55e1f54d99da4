package com.obvizo.v2.modules.geoloc;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

/**
 * Module manager of the geoloc module (location permissions, location popup, geofencing), reached
 * through the bridge class named below.
 */
public class GBGeolocModuleManager extends AbsBaseModuleManager<IGeolocModuleInterface> {

    private static GBGeolocModuleManager sInstance;

    private GBGeolocModuleManager() {
        super();
    }

    public static synchronized GBGeolocModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeolocModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "GeolocModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.geoloc.module.GBGeolocModuleBridge";
    }
}
