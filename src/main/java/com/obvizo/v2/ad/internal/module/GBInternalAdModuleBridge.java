package com.obvizo.v2.ad.internal.module;

import com.obvizo.v2.ad.internal.core.InternalHandler;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Bridge between the ads core and the house ads handler. It holds the handler of the last
 * createAd call.
 */
public class GBInternalAdModuleBridge implements IInternalAdModuleInterface {

    private InternalHandler handler;

    @Override
    public void createAd(InternalAdItem adItem, AdsHandlerListener listener) {
        handler = new InternalHandler(adItem, listener);
    }

    @Override
    public AbsAdUserActionHandler getAdHandler() {
        return handler;
    }
}
