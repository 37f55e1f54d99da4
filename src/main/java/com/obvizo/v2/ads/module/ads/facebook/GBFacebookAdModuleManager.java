/*
 * Gives the Audience Network ads module one shared manager, created on the first call to
 * getInstance. It tells the base class the module's name and the bridge class to reach the module
 * through.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * Module manager of the Audience Network (native ads) module, reached through the bridge class
 * named below.
 */
public class GBFacebookAdModuleManager extends AbsBaseModuleManager<IFacebookAdModuleInterface> {

    private static GBFacebookAdModuleManager sInstance;

    public GBFacebookAdModuleManager() {
        super();
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized GBFacebookAdModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBFacebookAdModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "GBFacebookAdModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.facebook.module.GBFacebookAdModuleBridge";
    }
}
