package com.obvizo.v2.ads.module.ads.internal.Interfaces;

import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Entry points of the house ads module: one handler per campaign item.
 */
public interface IInternalAdModuleInterface {

    void createAd(InternalAdItem adItem, AdsHandlerListener listener);

    AbsAdUserActionHandler getAdHandler();
}
