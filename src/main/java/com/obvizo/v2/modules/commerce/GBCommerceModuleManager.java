package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

/**
 * Module manager of the commerce module (shop, bag, checkout, commerce profile), reached through
 * the bridge class named below.
 */
public class GBCommerceModuleManager extends AbsBaseModuleManager<ICommerceModuleInterface> {

    private static GBCommerceModuleManager sInstance;

    public GBCommerceModuleManager() {
        super();
    }

    public static synchronized GBCommerceModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBCommerceModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "CommerceModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.commerce.module.GBCommerceModuleBridge";
    }
}
