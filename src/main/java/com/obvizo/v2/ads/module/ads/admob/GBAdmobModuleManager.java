package com.obvizo.v2.ads.module.ads.admob;

import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * Module manager of the AdMob / Ad Manager (DFP) ads module, reached through the bridge class
 * named below.
 */
public class GBAdmobModuleManager extends AbsBaseModuleManager<IAdmobModuleInterface> {

    private static GBAdmobModuleManager sInstance;

    public GBAdmobModuleManager() {
        super();
    }

    public static synchronized GBAdmobModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBAdmobModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "GBAdmobModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.admob.module.GBAdmobModuleBridge";
    }
}
