/*
 * Declares the contract for an AdMob ad module: a mediation setup call, creating AdMob and DFP ad
 * items with a result listener, and exposing one user-action handler for each of the two.
 */
package com.obvizo.v2.ads.module.ads.admob.Interfaces;

import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public interface IAdmobModuleInterface {

    void initializeFacebookMediation();

    void createAdAdmod(AdmobAdItem adItem, AdsHandlerListener listener);
    void createAdDfp(DfpAdItem adItem, AdsHandlerListener listener);

    AbsAdUserActionHandler getAdmodHandler();
    AbsAdUserActionHandler getDfpHandler();
}
