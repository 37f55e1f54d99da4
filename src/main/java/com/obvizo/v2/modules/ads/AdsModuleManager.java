package com.obvizo.v2.modules.ads;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * Module manager of the ads module (strategy, banners, interstitials, app open ads, ad widgets and
 * the consent popup), reached through the bridge class named below.
 */
public class AdsModuleManager extends AbsBaseModuleManager<IAdsModuleInterface> {

    private static AdsModuleManager sInstance;

    public AdsModuleManager() {
        super();
    }

    public static synchronized AdsModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdsModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "GBAdsModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ads.module.AdsModuleBridge";
    }
}
