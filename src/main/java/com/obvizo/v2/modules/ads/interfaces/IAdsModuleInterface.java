/*
 * Entry point contract for the ads module, covering initialisation, user-action reporting and
 * interstitial launch, plus factories for banner managers, widgets, the TCF v2 popup manager, ad
 * items parsed from JSON, native-ad indicators and the app-open ad manager.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;

public interface IAdsModuleInterface {

    void initAdsModule();

    void onUserAction(String sidemenuPageId);

    void startAdInterstitialActivity(Context activity);

    /**
     * sectionId is forwarded to the built manager.
     */
    IAdsBannerManager buildAdsBannerManager(Activity activity, AdsManagerListener listener, String sectionId);

    IWidgetsFactoryModule getWidgetFactory();

    ITcfv2PopupManager getTcfv2PopupManager();

    AdItem factoryAdItemsFromJson(JsonNode jsonNode);

    INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory();

    IAppOpenAdManager getAppOpenAdManagerInstance();

    /**
     * Unlike buildAdsBannerManager, this builder takes no section id.
     */
    IAdsBannerManager buildFacebookNativeAdsManager(Activity activity, AdsManagerListener listener);
}
