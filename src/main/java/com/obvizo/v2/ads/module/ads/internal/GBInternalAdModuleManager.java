package com.obvizo.v2.ads.module.ads.internal;

import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * Module manager of the house ads (internal network, campaigns of the app's ad settings), reached
 * through the bridge class named below.
 */
public class GBInternalAdModuleManager extends AbsBaseModuleManager<IInternalAdModuleInterface> {

    private static GBInternalAdModuleManager sInstance;

    public GBInternalAdModuleManager() {
        super();
    }

    public static synchronized GBInternalAdModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBInternalAdModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "GBInternalAdModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.internal.module.GBInternalAdModuleBridge";
    }
}
